package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.fileselectors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl;

/**
 * Local file picker: one list for the folder shown, walked in place. Its arguments are
 * "rootDirectory", "initialDirectory", "previous" (label of the row that goes up), "cancel" (label
 * of the cancel button), "directorySelection" (adds an OK button that picks the folder shown) and
 * "listener" ({@link OnFileSelectedListener}).
 */
public class DialogFileSelectorLocal extends DialogFragment {

    public static final String TAG = "DialogFileSelectorLocal";

    private File rootDirectory;
    private File currentDirectory;
    private String previous;
    private OnFileSelectedListener listener;

    /** The file behind each row, in row order. */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        rootDirectory = new File(args.getString("rootDirectory"));
        previous = args.getString("previous");
        listener = (OnFileSelectedListener) args.getSerializable("listener");

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClicked(entries.get(position));
            }
        });
        openDirectory(new File(args.getString("initialDirectory")));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StyleUtl.versionStyle())
                .setTitle(currentDirectory.getPath())
                .setView(list)
                .setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFileSelectCanceled();
                    }
                });
        if (args.getBoolean("directorySelection")) {
            builder.setPositiveButton(R.string.caption_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onDirectorySelected(currentDirectory.getPath());
                }
            });
        }
        return builder.create();
    }

    private void onEntryClicked(File entry) {
        if (entry.isDirectory()) {
            openDirectory(entry);
            getDialog().setTitle(entry.getPath());
        } else {
            dismiss();
            listener.onFileSelected(entry.getPath(), entry.getName(), entry.getParent());
        }
    }

    /**
     * Lists the folder: first the row that goes up (not at the root, so the walk stays under it),
     * then its entries by name, folders ending in "/". A folder that cannot be read lists nothing.
     */
    private void openDirectory(File directory) {
        currentDirectory = directory;
        entries.clear();
        adapter.clear();
        if (!directory.equals(rootDirectory) && null != directory.getParentFile()) {
            entries.add(directory.getParentFile());
            adapter.add(previous);
        }
        File[] files = directory.listFiles();
        if (null != files) {
            Arrays.sort(files);
            for (File f : files) {
                entries.add(f);
                adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
    }
}
