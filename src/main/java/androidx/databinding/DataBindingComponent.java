package androidx.databinding;

/**
 * The app's binding component type (the binding compiler would generate it); no binding adapters
 * need one.
 */
public interface DataBindingComponent {
}
