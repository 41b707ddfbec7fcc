/*
 * Shows a menu of three buttons that each lead somewhere else: the cutter screen, the joiner
 * screen, or a URI read from a string resource opened in a viewing activity. Every button follows
 * the same sequence. It hides itself on tap, posts a 50 ms delayed task to the main thread's
 * looper, and that task makes the button visible again before starting the target.
 */
package grant.wav.cutter.joiner.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import grant.wav.cutter.joiner.CutterActivity;
import grant.wav.cutter.joiner.JoinerActivity;
import grant.wav.cutter.joiner.R;

public class MenuFragment extends Fragment {


    /**
     * Inflated root layout, assigned in onCreateView and returned to the framework.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view =  inflater.inflate(R.layout.fragment_menu, container, false);

        Button cutter = view.findViewById(R.id.cutter);
        cutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hiding the tapped button for 50 ms gives brief visual feedback before the next
                // screen opens. The Handler is created on the UI thread, so the delayed runnable
                // also runs there and may touch the view.
                v.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        startActivity(new Intent(getActivity(), CutterActivity.class));
                    }
                }, 50);
            }
        });

        Button joiner = view.findViewById(R.id.joiner);
        joiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        startActivity(new Intent(getActivity(), JoinerActivity.class));
                    }
                }, 50);
            }
        });

        Button edit_ringtone = view.findViewById(R.id.free_ringtone);
        edit_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // With FLAG_ACTIVITY_NO_HISTORY, the opened activity is not kept in the
                        // back stack once the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setData(Uri.parse(getString(R.string.ringtone_link)));
                        startActivity(intent);
                    }
                }, 50);
            }
        });

        return view;
    }
}
