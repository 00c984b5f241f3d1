/*
 * Shows the goods in one store category as clickable rows and runs the purchase flow for them. The
 * category is an inventory item id passed to the constructor, and its visible children with a
 * non-zero cost become the rows. A click is checked against ownership, the required prior item and
 * the balance. If all three pass, a buy dialog opens, and it calls onUpgrade back. onUpgrade adds
 * the item, withdraws the cost, plays a sound, saves, and rebuilds the rows and the balance
 * toolbar so they show the new state.
 */
package ap.games.agentfull;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.InventoryItem;
import ap.games.engine.GameOptions;
import ap.games.engine.video.BitmapFactory;
import ap.io.ResourceManager;

import java.util.ArrayList;

public class MenuStoreCategories extends AgentShooterMenu
    implements View.OnClickListener, DialogStoreBuyUpgrade.OnUpgradeEventHandler {
    
    public static final String AGENT_TAG = "menu_storecategories";

    /**
     * Category ids are inventory item ids: the constructor value is looked up with
     * InventoryItem.getInventoryById, and that item's children are the goods listed.
     */
    public static final int STORE_CATEGORY_PISTOL = 1;
    public static final int STORE_CATEGORY_SMG = 2;
    public static final int STORE_CATEGORY_SHOTGUN = 3;
    public static final int STORE_CATEGORY_M16 = 4;
    public static final int STORE_CATEGORY_SNIPERRIFLE = 5;
    public static final int STORE_CATEGORY_AK47 = 6;

    /**
     * Set by the first purchase so that onAgentMenuDestroy saves progress once more as the menu
     * closes.
     */
    private boolean mSaveProgress = false;
    /**
     * Stays 0 with the no-argument constructor; if the lookup of the id returns null,
     * getSpecificInventoryItems returns an empty list and no rows are built.
     */
    private int _storeCategory = 0;
    /**
     * Created lazily on the first purchase sound and released in onAgentMenuDestroy.
     */
    private MediaPlayer mMediaPlayer = null;

    public MenuStoreCategories(){
    }

    public MenuStoreCategories(final int catergory){
        _storeCategory = catergory;
    }

    @Override
    protected View createView() throws Exception{
        return (LinearLayout) inflate(R.layout.menu_storecategories);
    }

    @Override
     public String getAgentTag(){
        return AGENT_TAG;
    }

    @Override
    public final void onAgentMenuStart(){
        setupInventoryItems();
        configureToolBar((LinearLayout) findViewById(R.id.ctrlToolbarWrapper));
    }

    /**
     * Rebuilding on resume as well as on start makes ownership colours and the balance reflect
     * purchases made while the menu was away.
     */
    @Override
    public final void onAgentMenuResume(){
        setupInventoryItems();
        configureToolBar((LinearLayout) findViewById(R.id.ctrlToolbarWrapper));
    }

    private final void configureToolBar(final LinearLayout parent){
        // Clearing first keeps repeated calls (start, resume, each purchase) from stacking
        // toolbars.
        parent.removeAllViews();
        parent.addView(Controls.getChallengeToolbar(this, null, null, 
            getString(R.string.ACT_STORE_CURRENTBALANCE, 
                Util.IntegerToNumberString(GameProgress.getAvailableBalance())), null));
    }

    private final void setupInventoryItems(){
        final ArrayList<InventoryItem> arr = getSpecificInventoryItems();
        final LinearLayout lv = (LinearLayout) findViewById(R.id.ctrlStoreCatergories);
        if(arr.size()>0){
            // The old rows are removed before adding, so a refresh after a purchase does not
            // duplicate the list.
            lv.removeAllViews();
            final int c = arr.size();
            for(int i=0;i<c;i++)
                lv.addView(getInventoryItemRow(arr.get(i)));
        } else {
            lv.removeView(lv);
        }

    }

    private final LinearLayout getInventoryItemRow(final InventoryItem inv){
        final LinearLayout v = (LinearLayout) inflate(R.layout.row_inventoryitem);
        v.setOnClickListener(this);
        // Every row gets this same id, so clicks are told apart by the InventoryItem set as the
        // tag at the end of this method, not by id.
        v.setId(80108);
        v.setFocusable(true);
        v.setBackgroundResource(R.drawable.list_selector_background);

        if(inv.drawableId!=null){
            final ImageView image = (ImageView) v.findViewById(R.id.InvImage);
            ResourceManager.ResourceHandle handle = null;
            try {
                handle = ResourceManager.getResource(
                    this.getResources(), inv.drawableId, ResourceManager.RESOURCE_TYPE_BITMAP);

                if(image!=null)
                    image.setImageBitmap(BitmapFactory.getBitmap(handle));

            } catch (Exception ex) {
                getMain().reportError(ex);
            } finally {
                if(handle!=null)
                    handle.dispose();
            }
        }

        final TextView nameText = (TextView)v.findViewById(R.id.InvItemName);
        if(nameText!=null){
            nameText.setText(inv.title);
        }
        final TextView descriptionText = (TextView)v.findViewById(R.id.InvItemDescription);
        if(descriptionText!=null){
            descriptionText.setText(inv.description);
        }
        final TextView infoText = (TextView)v.findViewById(R.id.InvItemInfo);
        if(infoText!=null){
            // Green is the default; owned items turn yellow; an unowned item turns red only when
            // it has a prerequisite or costs more than the balance, and the inventory does not
            // report holding the item at upgradeTo.
            infoText.setTextColor(Constants.Colors.green);
            if(GameProgress.getInventory().hasItem(inv.id)){
                infoText.setTextColor(Constants.Colors.yellow);
                infoText.setText(
                    getString(R.string.ACT_STORE_ALREADYOWN));
            } else{
                // upgradeTo of 0 means no prerequisite, so only the cost is shown; otherwise the
                // prerequisite item's title is added to the cost text.
                if(inv.upgradeTo==0)
                    infoText.setText(
                        getString(R.string.ACT_STORE_COST, 
                            Util.IntegerToNumberString(inv.cost)));
                else
                    infoText.setText(
                        getString(R.string.ACT_STORE_COSTANDREQUIRESUPGRADE, 
                            Util.IntegerToNumberString(inv.cost), InventoryItem.getInventoryById(inv.upgradeTo).title));

                if(inv.upgradeTo > 0 || inv.cost > GameProgress.getAvailableBalance()){
                    if(!GameProgress.getInventory().hasItem(inv.upgradeTo))
                        infoText.setTextColor(Constants.Colors.red);
                }
            }
        }
        v.setTag(inv);
    return v;
    }

    /**
     * Collects the category's children that are non-null and not hidden from the store, then drops
     * any that are hidden or cost 0.
     */
    private final ArrayList<InventoryItem> getSpecificInventoryItems(){
        final ArrayList<InventoryItem> arr = new ArrayList<InventoryItem>();
        final InventoryItem inv = InventoryItem.getInventoryById(_storeCategory);
        if(inv!=null){
            for(int i=0, c= inv.children.size() ; i< c; i++){
                final InventoryItem child = inv.children.get(i);
                if(child!=null && !child.hideFromStore)
                    arr.add(child);
            }
        }
        // Walks backwards so a removal does not shift entries still to be visited; with three
        // items, removing index 2 leaves indices 0 and 1 where they were.
        for(int i=arr.size(); i>0 ; i--){
            final InventoryItem item  = arr.get(i-1);
                if(item.hideFromStore || item.cost==0){
                arr.remove(i-1);
            }
        }
    return arr;
    }

    @Override
    public final void onAgentMenuDestroy(){
        if(mSaveProgress)
            saveProgress();

        // The player is stopped before release, and the field is nulled in finally so a released
        // player is never reused.
        if(mMediaPlayer!=null){
            try {
                if(mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();

                mMediaPlayer.release();
            } finally {
                mMediaPlayer = null;
            }
        }
    }

    /**
     * If a previous sound is still playing, it is left to finish rather than restarted, so quick
     * repeat purchases do not replay it.
     */
    private final void playCashRegisterSound(){
        if(mMediaPlayer==null)
            mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.cashregister);

        try {
            if(!mMediaPlayer.isPlaying()){
                mMediaPlayer.setLooping(false);
                mMediaPlayer.setVolume(GameOptions.getOffsetSoundVolume(), GameOptions.getOffsetSoundVolume());
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClickEvent(final View v) {
        vibrate(20L);
        processInventoryItemClick(v);
    }

    /**
     * Checks run in a fixed order and the first that fails picks the message: already owned, then
     * missing prerequisite, then too little balance; only when none fails does the buy dialog
     * open.
     */
    private final void processInventoryItemClick(final View view){
        final InventoryItem inv = (InventoryItem) view.getTag();
        if(inv!=null){
            if(GameProgress.getInventory().hasItem(inv.id))
                showCantBuyMessage(getString(R.string.ACT_STORE_ALREADYOWN));
            else if(inv.upgradeTo!=0 && !GameProgress.getInventory().hasItem(inv.upgradeTo)){
                final InventoryItem upgrade = InventoryItem.getInventoryById(inv.upgradeTo);
                // The message names the prerequisite and its parent category, using an empty
                // string when that prerequisite has no parent.
                showCantBuyMessage(getString(R.string.ACT_STORE_NEEDTOPURCHASE, upgrade.title, 
                    upgrade.parent!=null?upgrade.parent.title:""));
            }
            else if(inv.cost > GameProgress.getAvailableBalance())
                showCantBuyMessage(getString(R.string.ACT_STORE_NOTENOUGHPOINTS));
            else {
                showBuyUpgrade(inv);
            }
        }
    }

    private final void showCantBuyMessage(final String reasonMessage){
        openAgentDialog(new DialogStoreCantBuy(reasonMessage));
    }

    private final void showBuyUpgrade(final InventoryItem inventoryItem){
        final DialogStoreBuyUpgrade dialog = new DialogStoreBuyUpgrade(inventoryItem);
        dialog.setOnUpgradeEventHandler(this);
        openAgentDialog(dialog);
    }

    @Override
    public void onUpgradeCancel() {
    }

    @Override
    public void onUpgrade(final InventoryItem inventoryItem) {
        GameProgress.getInventory().addItem(inventoryItem);
        GameProgress.withdrawlBalance(inventoryItem.cost);
        playCashRegisterSound();
        getMain().showNotification(getString(R.string.ACT_STORE_YOUPURCHASED, inventoryItem.title));
        // Saving now and flagging a save on destroy means the purchase is written even if the menu
        // is left right away.
        mSaveProgress = true;
        saveProgress();
        // refresh the rows and balance after the purchase
        setupInventoryItems();
        configureToolBar((LinearLayout) findViewById(R.id.ctrlToolbarWrapper));
    }

}
