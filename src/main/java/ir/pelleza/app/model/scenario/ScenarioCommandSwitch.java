package ir.pelleza.app.model.scenario;

import ir.pelleza.app.model.appliances.SwitchInfo;

/**
 * A switch command: the switch and whether it is to be turned on (true) or off (false).
 */
public class ScenarioCommandSwitch {

    private SwitchInfo switchInfo;
    private boolean switchStatus;

    public ScenarioCommandSwitch(SwitchInfo switchInfo, boolean switchStatus) {
        this.switchInfo = switchInfo;
        this.switchStatus = switchStatus;
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }
}
