// Stand-in for Modern UI's AttributeSet: a bare marker type; no attributes are ever read.
package icyllis.modernui.util;

public interface AttributeSet {
}
