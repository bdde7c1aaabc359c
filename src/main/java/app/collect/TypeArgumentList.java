/*
 * An ArrayList used as a list of TypeArgumentMarker items. The Object-taking contains, indexOf,
 * lastIndexOf and remove are final and forward to typed ...Item methods, which call the plain
 * ArrayList versions once the type check has passed. size reaches super.size() through getSize in
 * the same way.
 */
package app.collect;

import java.util.ArrayList;

/**
 * ArrayList whose Object-typed lookups accept only TypeArgumentMarker. Any other argument, including null,
 * gets false or -1 without being compared.
 */
public final class TypeArgumentList extends ArrayList implements TypeArgumentListMarker {
    /**
     * The capacity only sizes the backing array; the list starts empty.
     */
    public TypeArgumentList(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof TypeArgumentMarker)) {
            return false;
        }
        return containsItem((TypeArgumentMarker) obj);
    }

    /**
     * Public, so it can be called directly with a marker; matching uses equals, as in ArrayList.
     */
    public boolean containsItem(TypeArgumentMarker element) {
        return super.contains(element);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof TypeArgumentMarker)) {
            return -1;
        }
        return indexOfItem((TypeArgumentMarker) obj);
    }

    public int indexOfItem(TypeArgumentMarker element) {
        return super.indexOf(element);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof TypeArgumentMarker)) {
            return -1;
        }
        return lastIndexOfItem((TypeArgumentMarker) obj);
    }

    /**
     * Searches from the end, so with a duplicated element this returns the higher index.
     */
    public int lastIndexOfItem(TypeArgumentMarker element) {
        return super.lastIndexOf(element);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof TypeArgumentMarker)) {
            return false;
        }
        return removeItem((TypeArgumentMarker) obj);
    }

    public boolean removeItem(TypeArgumentMarker element) {
        // Removes only the first element equal to the given one.
        return super.remove(element);
    }

    @Override
    public final int size() {
        // Goes through getSize, which calls super.size(); calling size() there would recurse.
        return getSize();
    }
}
