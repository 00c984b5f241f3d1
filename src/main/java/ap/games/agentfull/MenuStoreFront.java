/*
 * Builds the store front: one tappable row per top-level, visible inventory item, split between a
 * left and a right column, plus a toolbar showing the current balance. A row is clickable only
 * when the map that unlocks its item is no longer locked. Each row carries its item id as its view
 * id, and a click looks that id up again to open MenuStoreCategories for the category.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ap.common.Util;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.InventoryItem;
import ap.games.engine.video.BitmapFactory;
import ap.io.ResourceManager;

import java.util.ArrayList;

public class MenuStoreFront extends AgentShooterMenu implements View.OnClickListener{

    public static final String AGENT_TAG = "menu_storefront";

    /**
     * Filled once in createView and nulled on destroy; createCatergories needs both set before it
     * runs.
     */
    private LinearLayout mCtrlContainerRight = null;
    private LinearLayout mCtrlContainerLeft = null;

    @Override
    protected View createView() throws Exception{
        final LinearLayout layout = (LinearLayout) inflate(R.layout.menu_storefront);
        mCtrlContainerLeft = (LinearLayout) layout.findViewById(R.id.ctrlStoreFrontContainerLeft);
        mCtrlContainerRight = (LinearLayout) layout.findViewById(R.id.ctrlStoreFrontContainerRight);

        createCatergories(InventoryItem.allItems);
        configureToolBar((LinearLayout) layout.findViewById(R.id.ctrlToolbarWrapper));
        return layout;
    }

    private final void configureToolBar(final LinearLayout parent){
        parent.removeAllViews();
        parent.addView(Controls.getChallengeToolbar(this, null, null, 
            getString(R.string.ACT_STORE_CURRENTBALANCE, 
                Util.IntegerToNumberString(GameProgress.getAvailableBalance())), null));
    }

    @Override
    public String getAgentTag(){
        return AGENT_TAG;
    }

    @Override
    public final void onAgentMenuDestroy() {
        mCtrlContainerLeft = null;
        mCtrlContainerRight = null;
    }

    /**
     * Only items with no parent, not hidden, count; the running count decides the column, so
     * hidden or child items leave no gaps.
     */
    private final void createCatergories(final ArrayList<InventoryItem> arr){
        int itemNo = 0;
        final int c= arr.size();
        for(int i=0; i< c; i++){
            final InventoryItem tmp = arr.get(i);
            if(tmp!=null && tmp.parent==null && !tmp.hideFromStore){
                final LinearLayout catergory = createCatergoryRow(arr.get(i));
                itemNo ++;
                // With three qualifying items, counts 1 and 3 go to the left column and count 2 to
                // the right.
                if(Util.MathUtil.isNumberEven(itemNo))
                    mCtrlContainerRight.addView(catergory);
                else
                    mCtrlContainerLeft.addView(catergory);
            }
        }
    }

    private final LinearLayout createCatergoryRow(final InventoryItem item){
        final LinearLayout row = (LinearLayout) inflate(R.layout.row_storecatergory);
        final ImageView image = (ImageView)row.findViewById(R.id.StoreCategoryImage);
        // The item id becomes the view id so onClickEvent can turn the clicked view back into its
        // inventory item.
        row.setId(item.id);

        // A category unlocks when map minMapNum of episode minEpisodeNum is unlocked; otherwise
        // the row is shown with the disabled background and has no click listener.
        if(!GameProgress.getEpisode(item.minEpisodeNum).getMap(item.minMapNum).isLocked()){
            row.setEnabled(true);
            if(item.drawableId!=null){
                ResourceManager.ResourceHandle handle = null;
                 try {
                     handle = ResourceManager.getResource(
                        getResources(), item.drawableId, ResourceManager.RESOURCE_TYPE_BITMAP);
                    image.setImageBitmap(BitmapFactory.getBitmap(handle));

                 } catch (final Exception ex){
                     getMain().reportError(ex);
                 } finally {
                     if(handle!=null)
                         handle.dispose();
                 }
            }
            row.setBackgroundResource(R.drawable.list_selector_background);
            row.setEnabled(true);
            row.setFocusable(true);
            row.setOnClickListener(this);
        } else {
            row.setBackgroundResource(R.drawable.list_selector_background_disabled);
            row.setEnabled(false);
            row.setFocusable(false);
            row.setOnClickListener(null);
        }
        return  row;
    }

    @Override
    public final void onClickEvent(final View view) {
        // The id comes from createCatergoryRow; if no item matches, the click does nothing and no
        // vibration happens.
        final InventoryItem inv = InventoryItem.getInventoryById(view.getId());
        if(inv!=null){
            openAgentMenu(new MenuStoreCategories(inv.id));
            vibrate(20L);
        }
    }
}
