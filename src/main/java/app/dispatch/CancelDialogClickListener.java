/*
 * Implements one dialog click handler whose effect is fixed when the listener is built: onClick
 * switches on kind and then either cancels the dialog or does nothing. The which argument (the
 * pressed button) is ignored. Because kind is final, one instance always behaves the same way, and
 * any value outside 0 to 28 falls into the default branch and cancels.
 */
package app.dispatch;

import android.content.DialogInterface;

/** Dialog click listener whose behaviour is selected by {@code kind}; most kinds cancel the dialog. */
public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Set once by the constructor. For example, kind 16 cancels inside a try block, while kind 28
     * leaves the dialog open.
     */
    public final int kind;

    public CancelDialogClickListener(int kind) { this.kind = kind; }

    /**
     * Kinds 0, 1, 4, 6, 13, 16, 17 through 27 and the default cancel the dialog. Kinds 2, 3, 5, 7
     * through 12, 14, 15 and 28 return without touching it, so a caller that wants the dialog
     * closed must pick from the first set.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                dialog.cancel();
                break;
            }
            case 1: {
                dialog.cancel();
                break;
            }
            case 2: case 3: break;
            case 4: {
                dialog.cancel();
                break;
            }
            case 5: break;
            case 6: {
                dialog.cancel();
                break;
            }
            case 7: case 8: case 9: case 10: case 11: case 12: break;
            case 13: {
                dialog.cancel();
                break;
            }
            case 14: case 15: break;
            // Only this kind guards the cancel call, printing the stack trace of any exception
            // instead of letting it leave onClick.
            case 16: try {dialog.cancel();} catch (Exception e) { e.printStackTrace(); }; break;
            case 17: {
                dialog.cancel();
                break;
            }
            case 18: {
                dialog.cancel();
                break;
            }
            case 19: {
                dialog.cancel();
                break;
            }
            case 20: {
                dialog.cancel();
                break;
            }
            case 21: {
                dialog.cancel();
                break;
            }
            case 22: {
                dialog.cancel();
                break;
            }
            case 23: {
                dialog.cancel();
                break;
            }
            case 24: {
                dialog.cancel();
                break;
            }
            case 25: {
                dialog.cancel();
                break;
            }
            case 26: {
                dialog.cancel();
                break;
            }
            case 27: {
                dialog.cancel();
                break;
            }
            case 28: break;
            // Reached by every kind not listed above, including negative numbers, so an unlisted
            // kind cancels rather than being ignored.
            default: {
                dialog.cancel();
            }

        }
    }

    private void noOpClick1(DialogInterface dialog, int which) {
    }

    private void noOpClick2(DialogInterface dialog, int which) {
    }

    private void noOpClick3(DialogInterface dialog, int which) {
    }

    private void noOpClick4(DialogInterface dialog, int which) {
    }

    private void noOpClick5(DialogInterface dialog, int which) {
    }

    private void noOpClick6(DialogInterface dialog, int which) {
    }

    private void noOpClick7(DialogInterface dialog, int which) {
    }

    private void noOpClick8(DialogInterface dialog, int which) {
    }

    private void noOpClick9(DialogInterface dialog, int which) {
    }

    private void noOpClick10(DialogInterface dialog, int which) {
    }

    private void noOpClick11(DialogInterface dialog, int which) {
    }

    private void noOpClick12(DialogInterface dialog, int which) {
    }
}
