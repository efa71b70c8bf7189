// Stand-in for Modern UI's ScreenCallback: only the type of createScreen's (always null) callback argument; no members.
package icyllis.modernui.mc;

public interface ScreenCallback {
}
