/*
 * Shows the entries of a folder named after the app on external storage in a two-column grid,
 * newest first. Each onResume checks write permission on API 23 and above, asking at most once per
 * fragment instance. When the permission is present, or after any answer to the request, SetData
 * lists the folder through GetSavedImages and builds a new adapter. onCreateView clears
 * ActivityMyCreationVideo.isSaveVideo and sets the title.
 */
package com.telrelia.liteforbiugo.Frgment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrelia.liteforbiugo.BiugoAdapter.AdapterJanmashtamiMyStudio;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityMyCreationVideo;
import com.telrelia.liteforbiugo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class JanmashtamiTikShortFrgMyStudio extends Fragment {
    Activity activity;
    RecyclerView rvVideo;
    TextView tvError;
    AdapterJanmashtamiMyStudio videoAppAdapter;

    public ArrayList<File> arrayVideo = new ArrayList<>();

    int page = 0;
    boolean isPageNext = true;
    /**
     * Set once the permission has been asked for, so a denial is not asked again on each resume.
     */
    boolean isPermissionAsked = false;


    /**
     * Lists every entry, files and directories alike, in external storage under the app_name
     * folder, sorted by last-modified time with the newest first. Only the parent directory is
     * created when missing, not the folder itself. When the folder does not exist, listFiles
     * returns null and the result is empty.
     */
    public static ArrayList<File> GetSavedImages(Context context) {
        String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getPath();
        String targetPath = ExternalStorageDirectoryPath + "/" + context.getString(R.string.app_name);
        File targetDirector = new File(targetPath);

        if (!targetDirector.getParentFile().exists())
            targetDirector.getParentFile().mkdirs();

        ArrayList<File> getFiles = new ArrayList<>();


        File[] files = targetDirector.listFiles();

        // Newest first. Sorting is skipped for zero or one file.
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {

                    // The arguments are swapped to sort in descending order; for example, a file
                    // modified at 2000 ms comes before one modified at 1000 ms.
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
        }
        if (files != null) {
            for (File file : files) {
                // Skips entries already added, compared by path; the check scans the list, so n
                // entries cost up to n(n-1)/2 comparisons.
                if (!getFiles.contains(file))
                    getFiles.add(file);
            }
        }


        return getFiles;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.frg_fav_magic, null);

        activity = getActivity();
        rvVideo = v.findViewById(R.id.rvVideo);
        tvError = v.findViewById(R.id.tvError);

        // Reset each time this view is made.
        ActivityMyCreationVideo.isSaveVideo = false;

        TextView tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText("My Studio");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the permission is already present; otherwise the permission result
        // callback does the loading.
        if (check_write_Permission()) {
            SetData();
        }
    }

    boolean check_write_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = getActivity().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Asked through the fragment, so its own onRequestPermissionsResult gets the answer.
                if (!isPermissionAsked) {
                    isPermissionAsked = true;
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
                // Returns false both right after asking and on later resumes after a denial, so
                // the grid is not loaded from here.
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Request code 1 matches the one used in check_write_Permission; SetData runs whether or
        // not the permission was granted.
        switch (requestCode) {
            case 1: {
                SetData();
            }
        }
    }

    public void SetData() {
        // Replaces the list and builds a new adapter on each call, so every resume rebuilds the
        // grid from the folder.
        arrayVideo = GetSavedImages(activity);
        if (arrayVideo.size() > 0) {
            tvError.setVisibility(View.GONE);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
            rvVideo.setLayoutManager(layoutManager);
            videoAppAdapter = new AdapterJanmashtamiMyStudio(activity, arrayVideo);
            rvVideo.setAdapter(videoAppAdapter);
        } else {
            // With an empty folder, any earlier adapter stays attached to rvVideo with its old
            // list.
            tvError.setVisibility(View.VISIBLE);
        }
    }

}
