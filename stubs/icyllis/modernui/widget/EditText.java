// Stand-in for Modern UI's EditText: a TextView whose text reads as an Editable; no cursor, selection or typing.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.text.Editable;

public class EditText extends TextView {

    public EditText(Context context) {
        super(context);
    }

    @Override
    public Editable getText() {
        return (Editable) super.getText();
    }
}
