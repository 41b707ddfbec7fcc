/*
 * Shows each saved recording as a card in a RecyclerView and wires three buttons on each card.
 * Play opens AudioPlayer with the file path and name, share sends the file through a chooser, and
 * delete asks for confirmation before removing both the file and its MediaDB row. The list of
 * Media comes from the owning MyCreationsFragment. getItemCount reports one extra slot, which
 * onBindViewHolder renders as an invisible card. openDeleteDialog relies on rv, which is set only
 * once the adapter is attached to a RecyclerView, and after a successful delete it asks the
 * fragment to reload its items instead of editing the list itself.
 */
package grant.wav.cutter.joiner.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import grant.wav.cutter.joiner.AudioPlayer;
import grant.wav.cutter.joiner.R;
import grant.wav.cutter.joiner.db.MediaDB;
import grant.wav.cutter.joiner.fragment.MyCreationsFragment;
import grant.wav.cutter.joiner.model.Media;
import grant.wav.cutter.joiner.utility.FileManager;
import grant.wav.cutter.joiner.utility.Utility;

import java.io.File;
import java.util.List;

/*
 * Adapter for MyCreation tab
 */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {

    /**
     * Finds the card's views once per inflated row, so binding only sets text and listeners; every
     * id here must exist in item_my_creations.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //card view
        CardView cv;
        //file icon
        ImageView thumbnail = null;
        //file info
        TextView file_name = null;
        TextView file_path = null;
        TextView file_size = null;
        TextView file_duration = null;
        //3 action buttons
        FloatingActionButton view = null;
        FloatingActionButton delete = null;
        FloatingActionButton share = null;

        ViewHolder(View itemView) {
            super(itemView);

            cv = itemView.findViewById(R.id.cv);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            file_name = itemView.findViewById(R.id.file_name);
            file_path = itemView.findViewById(R.id.file_path);
            file_size = itemView.findViewById(R.id.file_size);
            file_duration = itemView.findViewById(R.id.file_duration);
            // The layout's play button is held under the field name view.
            view = itemView.findViewById(R.id.play);
            delete = itemView.findViewById(R.id.delete);
            share = itemView.findViewById(R.id.share);
        }
    }


    /**
     * Supplied by the fragment; the adapter reads it but never adds or removes entries.
     */
    List<Media> medias;//media files list

    public MyCreationAdapter(MyCreationsFragment fragment, List<Media> medias) {
        this.medias = medias;
        this.fragment = fragment;
        // MediaDB opens and closes its database inside each call, so holding one instance for the
        // adapter's lifetime keeps no connection open.
        db = new MediaDB(fragment.getActivity());

    }

    MyCreationsFragment fragment;

    RecyclerView rv;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the delete dialog can scroll the list and anchor its Snackbars; it stays null
        // until the adapter is attached.
        this.rv = recyclerView;
    }

    //set-up fg layout
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while the
        // parent still supplies the layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_creations, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Positions 0 to size-1 are recordings; position size is the footer slot added by
        // getItemCount, so it gets an invisible card that takes up space without showing data.
        if (i < this.medias.size()) {
            final Media m = this.medias.get(i);
            // Needed because a recycled holder may still be INVISIBLE from an earlier footer bind.
            viewHolder.cv.setVisibility(View.VISIBLE);
            // Captured at bind time for the delete dialog's scroll target, so it is the position
            // from the row's last bind.
            final int POSITION = i;
            final String MEDIA_FILE_PATH = m.MEDIA_FILE_PATH;
            // Takes the text after the last slash, e.g. "/sdcard/Music/cut.wav" gives "cut.wav"; a
            // path with no slash gives the whole string, since lastIndexOf returns -1.
            final String MEDIA_NAME = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf("/") + 1);
            viewHolder.file_name.setText(MEDIA_NAME);
            viewHolder.file_path.setText(MEDIA_FILE_PATH);
            // Size and duration are read from the file again each time the row is bound.
            viewHolder.file_size.setText(Utility.getFileSize(MEDIA_FILE_PATH));
            viewHolder.file_duration.setText(Utility.getAudioDuration(MEDIA_FILE_PATH));

            //open audio in the player screen
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The button is hidden, then shown again 50 ms later just before the action
                    // runs, which gives the tap a brief visual response.
                    v.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            //open media player
                            Intent i = new Intent(fragment.getActivity(), AudioPlayer.class);
                            // The extras keyed "url" and "title" carry the full path and the
                            // display name to AudioPlayer.
                            i.putExtra("url", MEDIA_FILE_PATH);
                            i.putExtra("title", MEDIA_NAME);
                            fragment.getActivity().startActivity(i);
                        }
                    }, 50);
                }
            });
            //share to other apps
            viewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_SUBJECT, fragment.getActivity().getString(R.string.app_name));
                            // Uri.fromFile builds a file-scheme Uri straight from the stored path.
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(MEDIA_FILE_PATH)));
                            // The audio wildcard type lets any app that accepts audio appear in
                            // the chooser.
                            share.setType("audio/*");
                            fragment.getActivity().startActivity(Intent.createChooser(share, fragment.getActivity().getString(R.string.share_with)));
                        }
                    }, 50);
                }
            });
            //show confirm message before delete
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            // Nothing is deleted here; the file and row are removed only when the
                            // dialog's positive button is pressed.
                            openDeleteDialog(m, POSITION);
                        }
                    }, 50);
                }
            });
        } else {
            viewHolder.cv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // With an empty list the count is 1, and only the invisible footer card is bound.
        return medias.size() + 1;//add footer
    }

    MediaDB db = null;

    Handler uiHandler = new Handler();

    //show delete dialog
    public void openDeleteDialog(final Media m, final int position) {
        // Builds the same display name as onBindViewHolder; setCancelable(false) means only the
        // Cancel or Delete button can close the dialog.
        final String MEDIA_FILE_PATH = m.MEDIA_FILE_PATH;
        final String MEDIA_NAME = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf("/") + 1);
        String info = fragment.getActivity().getResources().getString(R.string.prompt_delete_file) + " ''" + MEDIA_NAME + "'' ?";
        new AlertDialog.Builder(fragment.getActivity())
                .setCancelable(false)
                .setMessage(info)
                .setNegativeButton(fragment.getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(fragment.getActivity().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //delete selected audio file
                        boolean deleted = FileManager.deleteFile(MEDIA_FILE_PATH);
                        // The database row is removed only after FileManager reports the file
                        // gone, then the list scrolls to position - 1 (deleting row 3 brings row 2
                        // into view); on failure the row stays and a failure Snackbar is shown.
                        if (deleted) {
                            //delete records in database
                            db.deleteMedia(m);
                            //scroll to the previous item
                            rv.getLayoutManager().scrollToPosition(position - 1);
                            String info = "''" + MEDIA_NAME + "'' " + fragment.getActivity().getResources().getString(R.string.prompt_delete_success);
                            // The Snackbar is anchored on rv, and its message is centered by
                            // finding the support library's snackbar_text view.
                            final Snackbar snack = Snackbar.make(rv, info, Snackbar.LENGTH_LONG);
                            ((TextView) snack.getView().findViewById(R.id.snackbar_text)).setGravity(Gravity.CENTER);
                            // Afterwards the fragment reloads its items, so the removed recording
                            // leaves the list and every row is bound again with fresh positions.
                            snack.show();
                            //reload adapter
                            fragment.reloadItems();
                        } else {
                            String info = fragment.getActivity().getResources().getString(R.string.prompt_delete_fail) + " ''" + MEDIA_NAME + "''";
                            final Snackbar snack = Snackbar.make(rv, info, Snackbar.LENGTH_LONG);
                            ((TextView) snack.getView().findViewById(R.id.snackbar_text)).setGravity(Gravity.CENTER);
                            snack.show();
                        }
                    }
                })
                .create()
                .show();
    }
}
