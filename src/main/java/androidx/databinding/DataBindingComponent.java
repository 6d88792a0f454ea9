package androidx.databinding;

/**
 * The component that the data binding classes take: the app binds no instance binding adapters,
 * so it holds no getters.
 */
public interface DataBindingComponent {
}
