/*
 * After every edit to any watched field, collects the current text of each of the host's edit
 * texts in list order. It passes that full list to the host's sync listener.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.collection.dalnorio.customview.TodoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the four to-do texts of the editor to its sync listener after each edit.
 */
public final class TextChangeListener implements TextWatcher {

    private final TodoView host;

    public TextChangeListener(TodoView host, int kind) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no sync listener set, the edit is ignored and no list is built.
        if (host.syncListener == null) return;
        List<String> texts = new ArrayList<>();
        for (EditText editText : host.editTexts) texts.add(editText.getText().toString());
        host.syncListener.onTodoTextsChanged(texts);
    }
}
