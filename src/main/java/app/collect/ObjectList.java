package app.collect;

import java.util.ArrayList;

/**
 * ArrayList whose Object-typed lookups accept only Element. Any other argument, including null,
 * gets false or -1 without being compared.
 */
public final class ObjectList extends ArrayList implements ProfilePresenter {
    public ObjectList(int capacity) {
        super(capacity);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Element)) {
            return false;
        }
        return containsItem((Element) obj);
    }

    public boolean containsItem(Element element) {
        return super.contains(element);
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Element)) {
            return -1;
        }
        return indexOfItem((Element) obj);
    }

    public int indexOfItem(Element element) {
        return super.indexOf(element);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Element)) {
            return -1;
        }
        return lastIndexOfItem((Element) obj);
    }

    public int lastIndexOfItem(Element element) {
        return super.lastIndexOf(element);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof Element)) {
            return false;
        }
        return removeItem((Element) obj);
    }

    public boolean removeItem(Element element) {
        return super.remove(element);
    }

    @Override
    public final int size() {
        // Goes through getSize, which calls super.size(); calling size() there would recurse.
        return getSize();
    }
}
