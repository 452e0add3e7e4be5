package unnamed;

import java.util.List;

/**
 * Told when the user edits the to-do texts in the editor.
 */
public interface TodoSyncListener {

    void onTodoTextsChanged(List<String> texts);
}
