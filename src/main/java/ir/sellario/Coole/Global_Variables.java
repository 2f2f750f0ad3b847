package ir.sellario.Coole;

import ir.sellario.Initial.Shared_Servers;

public class Global_Variables {

    /**
     * URL of a static map image of the given size centred on lat/lng, for devices without Play
     * services.
     */
    public String Get_Map_URI(String lat, String lng, int width, int height) {
        return Shared_Servers.get_one(Coole.getInstance(), "URL_Server") + "static_map.php?lat=" + lat
                + "&lng=" + lng + "&w=" + width + "&h=" + height;
    }

}
