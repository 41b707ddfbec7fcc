/*
 * Lists stored media records in a RecyclerView, newest first. The list is rebuilt from MediaDB
 * each time the fragment resumes or refresh is called. onCreateView must run before reloadItems,
 * because reloadItems uses the db, rv and view fields set there.
 */
package grant.wav.cutter.joiner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import grant.wav.cutter.joiner.R;
import grant.wav.cutter.joiner.adapter.MyCreationAdapter;
import grant.wav.cutter.joiner.db.MediaDB;
import grant.wav.cutter.joiner.model.Media;
import grant.wav.cutter.joiner.utility.Utility;

import java.util.ArrayList;

public class MyCreationsFragment extends Fragment {

    View view;

    MediaDB db = null;
    ArrayList<Media> medias = null;

    private RecyclerView rv = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.my_creations, container, false);

        db = new MediaDB(getActivity());

        this.rv = view.findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        return view;
    }

    public void reloadItems(){
        medias = db.getMedias();
        // reverseMedia both flips the order and drops records whose file no longer exists. The
        // adapter can therefore receive fewer items than the database returned.
        ArrayList<Media> media_items = Utility.reverseMedia(medias);

        // A fresh adapter is built on every reload rather than updating the existing one.
        RecyclerView.Adapter adapter = new MyCreationAdapter(this, media_items);
        rv.setAdapter(adapter);

        // The prompt is shown only when the filtered list is empty, for example after every stored
        // file has been deleted from disk.
        if(media_items.size() >= 1)
            view.findViewById(R.id.prompt_item_size).setVisibility(View.GONE);
        else
            view.findViewById(R.id.prompt_item_size).setVisibility(View.VISIBLE);

    }

    public void refresh(){
        reloadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadItems();
    }
}
