package f8;

/** The result source of SharedComponents' component graph. */
public interface ResultSource {
}
