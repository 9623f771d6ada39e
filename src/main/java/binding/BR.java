package binding;

/** The data-binding variable ids of the app's layouts. */
public final class BR {
    public static final int _all = 0;
    public static final int sdkInt = 1;
    public static final int viewModel = 2;
}
