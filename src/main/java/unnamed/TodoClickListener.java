package unnamed;

import android.view.View;

import com.collection.dalnorio.customview.TodoView;

/**
 * The taps of one to-do row in the editor: kind 0 clears its text, kind 1 ticks or unticks it.
 */
public final class TodoClickListener implements View.OnClickListener {

    private final TodoView host;
    private final int index;
    private final int kind;

    public TodoClickListener(TodoView host, int index, int kind) {
        this.host = host;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            host.editTexts.get(index).setText("");
            return;
        }
        host.setTodoState(index, !host.todoStates[index]);
        if (host.setListener != null) host.setListener.onTodoStatesChanged(host.todoStates);
    }
}
