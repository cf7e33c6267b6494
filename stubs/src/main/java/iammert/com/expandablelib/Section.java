// Stand-in for the unserved library com.github.iammert:ExpandableLayout (Section): one parent with its
// children, and whether the children start shown.
package iammert.com.expandablelib;

import java.util.ArrayList;
import java.util.List;

public class Section<P, C> {
    public boolean expanded;
    public P parent;
    public List<C> children = new ArrayList<>();
}
