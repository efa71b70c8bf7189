// Stand-in for Modern UI's Editable: plain text read through toString(); no editing or spans.
package icyllis.modernui.text;

public interface Editable extends Spanned {
}
