/*
 * Shows a two-button prompt tied to one market ID. The ID is stored by newInstance and read back
 * in onCreate, and onCreateView fills the title, description and button labels in code. The right
 * button opens List_Goods_Owner_Act for that market and then closes the dialog; the left button
 * only closes it.
 */
package ir.sellario.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Coole.Shared_Usage_Preferences;
import ir.sellario.Lists.List_Acts_and_Frags.List_Goods_Owner_Act;

public class DialogFrag_PutProduct extends DialogFragment implements View.OnClickListener{

    private ImageView DialogIcon;
    private TextView Text_Title;
    private TextView Text_Desc;
    private ImageView image;
    private Button BtnLeft;
    private Button BtnRight;
    /**
     * Read from the arguments in onCreate and passed on as the ID_Market extra of the product list
     * activity.
     */
    private String ID_Market;

    //#####
    // Context
    //#####
    private Context mContext;

    public static DialogFrag_PutProduct newInstance(String IDMArket){
        DialogFrag_PutProduct f1=new DialogFrag_PutProduct();
        Bundle b = new Bundle();
        b.putString("ID_Market", IDMArket);
        f1.setArguments(b);
        return f1;

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();


        Boolean Gedm_Info_Init = Shared_Usage_Preferences.get_one(mContext,ID_Market)
                .equals("1");


    }
    //################
    // Lifecycle Methods
    //################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ID_Market = getArguments().getString("ID_Market");
        }


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The texts shown come from the setText calls below, not from the shared two-button
        // layout.
        View v = inflater.inflate(R.layout.dialog_ok_big_image_2buttons, container, false);
        mContext=getActivity();
        DialogIcon = (ImageView) v.findViewById(R.id.icon);
        Text_Title=(TextView) v.findViewById(R.id.Text_Title);
        image = (ImageView) v.findViewById(R.id.image);
        Text_Desc=(TextView) v.findViewById(R.id.Text_Description);
        // Button_Cancel is the left, dismiss-only button; Button_OK is the right one, which opens
        // the product list.
        BtnLeft=(Button) v.findViewById(R.id.Button_Cancel);
        BtnRight=(Button) v.findViewById(R.id.Button_OK);
        BtnLeft.setOnClickListener(this);
        BtnRight.setOnClickListener(this);
        //################
        // Title
        //################
        Text_Title.setText("کسب و کار شما آگهی محصول ندارد !");
        Text_Desc.setText("می توانید با ایجاد آگهی ،\nمحصولات و خدماتتان  را نزد مشتریان ببرید");
        BtnLeft.setText("بعدا");
        BtnRight.setText("ایجاد آگهی جدید");
        return v;

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Button_Cancel:

                this.dismiss();

                break;
            case R.id.Button_OK:


                //#####
                // Open the market's product list
                //#####

                Intent intent = new Intent(mContext, List_Goods_Owner_Act.class);
                // The market ID and the ORDER value "LIST_MARKET_PRODUCTS" go to the list activity
                // as extras. FLAG_ACTIVITY_NO_ANIMATION suppresses the transition, and the dialog
                // is dismissed after the start call.
                intent.putExtra("ID_Market",ID_Market);
                intent.putExtra("ORDER","LIST_MARKET_PRODUCTS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(intent);
                this.dismiss();
                break;

        }
    }


}
