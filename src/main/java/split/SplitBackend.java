package split;

/** The backend ImageUriFactory's provider form picks: the cloud or the local-testing one. */
public interface SplitBackend {
}
