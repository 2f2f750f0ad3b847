/*
 * Derives the user's type and rank from values stored through Shared_User.
 */
package ir.sellario.Tools;

import android.content.Context;

import ir.sellario.Initial.Shared_User;

public class Coole_Functions {

    private Context mContext;

    public Coole_Functions(Context context){
        mContext = context;
    }

    public String Get_User_Type(){
        String Type = Shared_User.get_one(mContext, "UserType");
        String rank = Shared_User.get_one(mContext, "User_Rank");

        // Ranks ADMIN, AGENT1, AGENT2 and AGENT3 all report as "AGENT"; any other rank falls back
        // to the stored UserType.
        Type =rank.equals("ADMIN") ?  "AGENT" :
                rank.equals("AGENT1") ?  "AGENT" :
                        rank.equals("AGENT2") ?  "AGENT" :
                                rank.equals("AGENT3") ?  "AGENT" : Type ;

        return Type;
    }

    public String Get_User_Rank(){
        Shared_User.get_one(mContext, "UserType");
        String rank = Shared_User.get_one(mContext, "User_Rank");
        return rank;
    }


}
