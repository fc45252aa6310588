/*
 * Builds and shows the game's modal dialogs (first-run instructions, game over, win, new-game
 * confirmation) and keeps at most one of them tracked through a single static reference. Each show
 * method builds an AlertDialog with setCancelable(false) and passes it to showDialog. showDialog
 * dismisses any dialog still showing before it shows the new one. Button handlers act on the
 * GameView's game object and then call dismissDialog, which clears the shared reference. The
 * methods that read or write that reference directly are synchronized on the class.
 */
package com.fennevio.game2048classic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class DialogHelper {

    /**
     * Padding in pixels on all four sides of each message TextView; setPadding takes raw pixels,
     * so the visible spacing varies with screen density.
     */
    private static int dialogPadding = 50;

    /**
     * The dialog most recently passed to showDialog, or null after dismissDialog; shared by every
     * show method.
     */
    private static Dialog activeDialog;

    /**
     * Dismisses the currently showing dialog first so dialogs never stack, then shows the new one
     * and dims the content behind it to 0.9. The window is read after show(). Any exception is
     * logged and swallowed, and activeDialog then still points at the new dialog.
     */
    public synchronized static void showDialog(final Dialog dialog) {

        try {
            if (isDialogShowing()) {
                dismissDialog();
            }
            activeDialog = dialog;
            activeDialog.show();
            dialog.getWindow().setDimAmount(0.9f);
        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }
    }

    public static void showInstructions(final Context context) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, so the instructions appear on first launch until the OK button stores
        // false.
        boolean showInstructions = prefs.getBoolean("pref_show_instructions_on_init", true);

        if (showInstructions == false) {
            return;
        }

        String strTitle = context.getResources().getString(R.string.instructions_title);


        // Not cancelable, so back or outside taps do not close it; only the OK button dismisses it
        // and records that it was seen.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setView(MessageDialogs.createScrollMessageFromRes(context, R.string.instructions))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor saveUserPrefs = PreferenceManager
                                .getDefaultSharedPreferences(context.getApplicationContext()).edit();
                        saveUserPrefs.putBoolean("pref_show_instructions_on_init", false);
                        // commit writes synchronously, so the flag is stored before the dialog
                        // closes and a quick restart will not show the instructions again.
                        saveUserPrefs.commit();

                        dismissDialog();
                    }
                }).setCancelable(false).create();

        showDialog(dialog);
    }

    /**
     * Offers three choices on game over: start a new game, undo the last move, or close the dialog
     * and leave the board as it is.
     */
    public static void showGameOver(final Context context, final GameView board) {
        String strTitle = context.getResources().getString(R.string.game_over);

        TextView msgView = new TextView(context);
        msgView.setText(context.getResources().getString(R.string.game_over_msg));
        msgView.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setView(msgView)
                .setPositiveButton(R.string.new_game, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        board.game.newGame();
                        dismissDialog();
                    }
                })
                .setNegativeButton(R.string.undo, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        board.game.undo();
                        dismissDialog();
                    }
                })
                .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dismissDialog();
                    }
                }).setCancelable(false).create();

        showDialog(dialog);
    }


    public static void showWinDialog(final Context context, final GameView board, final boolean canContinue) {
        String strTitle = context.getResources().getString(R.string.you_win);

        TextView msgView = new TextView(context);
        // canContinue picks the message here and, below, the button label and which of the two
        // dialog layouts is built.
        msgView.setText(context.getResources().getString(canContinue ? R.string.you_win_msg : R.string.you_win_cant_continue_msg));
        msgView.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        Dialog dialog;
        int buttonLblId = canContinue ? R.string.lbl_continue : R.string.new_game;

        // In this branch canContinue is false, so the positive button starts a new game and a
        // Cancel button only closes the dialog. The other branch offers a single Continue button
        // that calls continueGame.
        if (!canContinue) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(strTitle)
                    .setView(msgView)
                    .setPositiveButton(buttonLblId, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            if (canContinue) {
                                board.game.continueGame();
                            } else {
                                board.game.newGame();
                            }

                            dismissDialog();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                        }
                    }).setCancelable(false).create();
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(strTitle)
                    .setView(msgView)
                    .setPositiveButton(buttonLblId, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            if (canContinue) {
                                board.game.continueGame();
                            } else {
                                board.game.newGame();
                            }

                            dismissDialog();
                        }
                    }).setCancelable(false).create();
        }

        showDialog(dialog);
    }

    /**
     * True only when a dialog was recorded and is still on screen; a dialog dismissed some other
     * way leaves a non-null reference but reports false here.
     */
    public synchronized static boolean isDialogShowing() {

        return (activeDialog != null) && (activeDialog.isShowing());

    }

    /**
     * MainActivity calls this only when the score is above zero; Yes restarts the game and No
     * closes the dialog without change.
     */
    public static void showNewGameConfirm(final Context context, final GameView board) {


        String strTitle = context.getResources().getString(R.string.new_game);

        TextView msgView = new TextView(context);
        msgView.setText(context.getResources().getString(R.string.new_game_confirmation));
        msgView.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setView(msgView)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        board.game.newGame();
                        dismissDialog();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                }).setCancelable(false).create();

        showDialog(dialog);
    }

    /**
     * Clears the shared reference even if dismiss throws, so the next isDialogShowing returns
     * false and showDialog starts fresh.
     */
    private synchronized static void dismissDialog() {
        try {
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
        } catch (Exception e) {
            // Ignored
        }
        activeDialog = null;
    }
}
