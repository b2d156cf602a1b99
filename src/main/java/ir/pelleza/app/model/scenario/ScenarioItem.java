package ir.pelleza.app.model.scenario;

/**
 * One command of a scenario: a title to show, the dispatcher key of its appliance type
 * ("CLASS_DIMMER_KEY", ...), the command JSON returned by the select screen, and the delay
 * before it in milliseconds.
 */
public class ScenarioItem {

    private String title;
    private String dispatcher;
    private String command;
    private int delay;

    public ScenarioItem(String title, String dispatcher, String command, int delay) {
        this.title = title;
        this.dispatcher = dispatcher;
        this.command = command;
        this.delay = delay;
    }

    public String getTitle() {
        return title;
    }

    public String getDispatcher() {
        return dispatcher;
    }

    public String getCommand() {
        return command;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
