package ir.pelleza.app.model.program;

/**
 * A timed program of the home; it holds nothing yet.
 */
public class Program {
}
