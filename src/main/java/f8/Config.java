package f8;

/** The configuration of SharedComponents' component graph. */
public interface Config {
}
