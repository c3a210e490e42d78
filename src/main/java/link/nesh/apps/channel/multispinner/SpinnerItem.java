/*
 * An item with a fixed id and label plus a checked flag that starts false and is flipped by
 * MultiSpinner and MultiSpinnerAdapter. The fields are package-private, so classes in this package
 * can read them directly.
 */
package link.nesh.apps.channel.multispinner;

public class SpinnerItem {
    String id;
    String label;
    boolean checked;

    public SpinnerItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }
}
