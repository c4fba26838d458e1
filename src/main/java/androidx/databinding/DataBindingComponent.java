package androidx.databinding;

/**
 * The binding component type the data binding runtime and the binding classes refer to. The
 * app's binding adapters are all static (top-level functions in BindingAdapters.kt), so it needs
 * no members.
 */
public interface DataBindingComponent {
}
