/*
 * Shows a link field and a download button. A non-empty trimmed link clears the field's error and
 * goes to download. Here download starts MediaDownloadActivity with an ACTION_SEND text/plain
 * intent carrying the link, the same shape an app sends when a user shares text. Subclasses in
 * this package, such as FacebookFragment, keep the form and replace only download.
 */
package com.renvalix.socialdownloader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.activity.MediaDownloadActivity;
import com.renvalix.socialdownloader.view.MyTextInputLayout;

/**
 * Instagram tab: a pasted link is handed to MediaDownloadActivity as the shared text it handles.
 */
public class InstagramFragment extends Fragment {

    /**
     * Wraps the input and shows its validation error.
     */
    MyTextInputLayout linkLayout;
    EditText linkInput;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_link_download, container, false);
        linkLayout = rootView.findViewById(R.id.tilLink);
        linkInput = rootView.findViewById(R.id.etLink);

        rootView.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only entry count as empty and drops spaces around a
                // pasted link.
                String link = linkInput.getText().toString().trim();
                if (TextUtils.isEmpty(link)) {
                    // An empty link stops here; download is not called.
                    linkLayout.setError("Please enter a link");
                } else {
                    // Clears any earlier error before an accepted link is handled.
                    linkLayout.setError(null);
                    download(link);
                }
            }
        });
        return rootView;
    }

    /**
     * Package-private, so it can be overridden only by subclasses in this package.
     */
    void download(String link) {
        Intent intent = new Intent(getActivity(), MediaDownloadActivity.class);
        // The action, type and EXTRA_TEXT match an incoming share, so the activity handles a typed
        // link the same way as a shared one.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(intent);
    }
}
