// Stand-in for the unserved library com.github.iammert:ExpandableLayout (ExpandableLayout): a vertical
// LinearLayout of sections, each a parent view over its child views, inflated from the layouts named
// by the XML attributes parentLayout and childLayout and filled by the Renderer. A tap on a parent
// shows or hides its children and tells the expand or collapse listener. The attributes are read by
// name, so the app's res declares them (format reference); this stand-in has no resources.
package iammert.com.expandablelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {
    private int mParentLayout;
    private int mChildLayout;
    private Renderer mRenderer;
    private ExpandCollapseListener.ExpandListener mExpandListener;
    private ExpandCollapseListener.CollapseListener mCollapseListener;

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("parentLayout".equals(attrs.getAttributeName(i))) {
                    mParentLayout = attrs.getAttributeResourceValue(i, 0);
                } else if ("childLayout".equals(attrs.getAttributeName(i))) {
                    mChildLayout = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
    }

    public <P, C> void setRenderer(Renderer<P, C> renderer) {
        mRenderer = renderer;
    }

    public <P> void setExpandListener(ExpandCollapseListener.ExpandListener<P> expandListener) {
        mExpandListener = expandListener;
    }

    public <P> void setCollapseListener(ExpandCollapseListener.CollapseListener<P> collapseListener) {
        mCollapseListener = collapseListener;
    }

    @SuppressWarnings("unchecked")
    public <P, C> void addSection(final Section<P, C> section) {
        if (mRenderer == null || mParentLayout == 0 || mChildLayout == 0) {
            throw new IllegalStateException("ExpandableLayout needs a renderer and the parentLayout and childLayout attributes");
        }
        final int parentIndex = getChildCount();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout sectionView = new LinearLayout(getContext());
        sectionView.setOrientation(VERTICAL);
        final View parentView = inflater.inflate(mParentLayout, sectionView, false);
        sectionView.addView(parentView);
        final LinearLayout childrenView = new LinearLayout(getContext());
        childrenView.setOrientation(VERTICAL);
        for (int i = 0; i < section.children.size(); i++) {
            View childView = inflater.inflate(mChildLayout, childrenView, false);
            mRenderer.renderChild(childView, section.children.get(i), parentIndex, i);
            childrenView.addView(childView);
        }
        childrenView.setVisibility(section.expanded ? VISIBLE : GONE);
        sectionView.addView(childrenView);
        mRenderer.renderParent(parentView, section.parent, section.expanded, parentIndex);
        parentView.setOnClickListener(v -> {
            section.expanded = !section.expanded;
            childrenView.setVisibility(section.expanded ? VISIBLE : GONE);
            if (section.expanded && mExpandListener != null) {
                mExpandListener.onExpanded(parentIndex, section.parent, parentView);
            } else if (!section.expanded && mCollapseListener != null) {
                mCollapseListener.onCollapsed(parentIndex, section.parent, parentView);
            }
        });
        addView(sectionView);
    }
}
