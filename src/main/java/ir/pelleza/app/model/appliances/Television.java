package ir.pelleza.app.model.appliances;

/**
 * A TV remote: a CustomRemote whose button names are drawable names.
 */
public class Television extends CustomRemote {
}
