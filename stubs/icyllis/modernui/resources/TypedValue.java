// Stand-in for Modern UI's TypedValue: only the data word.
package icyllis.modernui.resources;

public class TypedValue {

    public int data;
}
