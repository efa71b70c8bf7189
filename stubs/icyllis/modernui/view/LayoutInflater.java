// Stand-in for Modern UI's LayoutInflater: a parameter type only; nothing is inflated.
package icyllis.modernui.view;

public abstract class LayoutInflater {
}
