/*
 * Callbacks for the host activity; SCAlertDialog casts its activity to this type.
 */
package de.zennerix.interfaces;

public interface DialogHandler {
    public void onFinishSelectCategoryDialog(int roundNr);
    public void onFinishNextRoundCategoryDialog();
}
