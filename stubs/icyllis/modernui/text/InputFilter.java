// Stand-in for Modern UI's InputFilter: the filter callback only; no stock filters.
package icyllis.modernui.text;

@FunctionalInterface
public interface InputFilter {

    // Returns the replacement for source[start, end) going into dest[dstart, dend), or null to keep it.
    CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend);
}
