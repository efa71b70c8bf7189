// Stand-in for Modern UI's Spanned: plain text; no spans.
package icyllis.modernui.text;

public interface Spanned extends CharSequence {
}
