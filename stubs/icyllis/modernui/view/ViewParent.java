// Stand-in for Modern UI's ViewParent: a marker for views that hold children; no layout or focus requests.
package icyllis.modernui.view;

public interface ViewParent {
}
