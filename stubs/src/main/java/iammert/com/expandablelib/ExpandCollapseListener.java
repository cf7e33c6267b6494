// Stand-in for the unserved library com.github.iammert:ExpandableLayout (ExpandCollapseListener): told
// when a tap on a parent shows or hides its children, with the section index, parent and parent view.
package iammert.com.expandablelib;

import android.view.View;

public interface ExpandCollapseListener {

    interface ExpandListener<P> {
        void onExpanded(int parentIndex, P parent, View view);
    }

    interface CollapseListener<P> {
        void onCollapsed(int parentIndex, P parent, View view);
    }
}
