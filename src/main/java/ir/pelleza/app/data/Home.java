package ir.pelleza.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's home: its rooms, as loaded from home.json.
 */
public class Home {

    private List<Room> rooms;

    public Room getRoom(int index) {
        return getRooms().get(index);
    }

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<Room> getRooms() {
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        return rooms;
    }
}
