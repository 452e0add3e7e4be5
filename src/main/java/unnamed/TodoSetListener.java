package unnamed;

/**
 * Told when the user ticks or unticks a to-do item in the editor.
 */
public interface TodoSetListener {

    void onTodoStatesChanged(boolean[] states);
}
