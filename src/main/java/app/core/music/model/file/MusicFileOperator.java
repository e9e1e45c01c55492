/*
 * Turns a list of tracks into delete operations and hands them to OperationExecutor with the
 * application context. It returns at once while the deletion runs in the background, and the
 * result listener later gets the number of tracks deleted.
 */
package app.core.music.model.file;

import com.lb.library.AppContextHolder;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.core.operation.item.OperationItem;
import app.core.operation.task.Operation;
import app.core.operation.task.OperationExecutor;
import app.core.operation.task.listener.SimpleOperationListener;

/** File operations on tracks. */
public class MusicFileOperator {

    /** Deletes the source files of the tracks off the main thread. */
    public static void deleteMusics(List<Music> musics, SimpleOperationListener listener,
                                    OperationExecutor.ResultListener resultListener) {
        List<Operation<? extends OperationItem>> operations = new ArrayList<>();
        // One MusicDeleteTask per track, in list order; an empty list yields no operations and a
        // result count of 0.
        for (Music music : musics) operations.add(new Operation<>(new MusicDeleteTask(music)));
        OperationExecutor.execute(AppContextHolder.getContext(), operations, listener, resultListener);
    }
}
