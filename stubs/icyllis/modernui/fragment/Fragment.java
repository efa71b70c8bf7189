// Stand-in for Modern UI's Fragment: arguments, context, view and the lifecycle callbacks; no manager, back stack or state saving.
package icyllis.modernui.fragment;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public class Fragment {

    private DataSet arguments;
    private Context context;
    private View view;

    public void setArguments(DataSet args) {
        arguments = args;
    }

    public DataSet getArguments() {
        return arguments;
    }

    public Context getContext() {
        return context;
    }

    public final Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public View getView() {
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, DataSet savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, DataSet savedInstanceState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    // Host: the screen gives the fragment its context before onCreateView.
    public void attach(Context context) {
        this.context = context;
    }

    // Host: the screen records the created view (null after onDestroyView).
    public void setView(View view) {
        this.view = view;
    }
}
