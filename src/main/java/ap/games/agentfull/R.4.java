package ap.games.agentfull;

public final class R {
    public static final class string {
		public static final int DIALOG_FIRSTRUN_MESSAGE_ADS = 0x7F080005;
		public static final int DIALOG_FIRSTRUN_MESSAGE_NOADS = 0x7F080004;
		public static final int DIALOG_UPGRADEINSTALLED_HEADER = 0x7F080006;
		public static final int DIALOG_UPGRADEINSTALLED_MESSAGE_FULLGAME = 0x7F080007;
		public static final int DIALOG_UPGRADEINSTALLED_MESSAGE_DEMO = 0x7F080008;
		public static final int ACT_INTROAD_HEADER = 0x7F080009;
		public static final int ACT_INTROAD_NOTE = 0x7F08000A;
		public static final int ACT_LEVELDETAILS_EQUIPWEAPON = 0x7F080010;
		public static final int DIALOG_CONFIRMNEWGAME_CONFIRM_FAILED = 0x7F08000F;
		public static final int DIALOG_NEWHIGHSCORE_SAVEFORAWHILE = 0x7F080018;
		public static final int ERROR_ERRORREPORT = 0x7F080015;
		public static final int ERROR_SENDMAIL = 0x7F080016;
		public static final int ACT_STORE_NEEDTOPURCHASE = 0x7F080019;
		public static final int ACT_STORE_ALREADYOWN = 0x7F08001D;
		public static final int ACT_STORE_COST = 0x7F08001E;
		public static final int ACT_STORE_COSTANDREQUIRESUPGRADE = 0x7F08001F;
		public static final int GAMEOPTIONS_CHEATS_DONTMISS = 0x7F08001B;
		public static final int GAMEOPTIONS_CHEATS_INVINCIBILITY = 0x7F08001A;
		public static final int GAMEOPTIONS_CHEATS_MOREMONEY = 0x7F08001C;

		public static final int ACT_EPISODESELECT_BONUS = 0x7F0800B3;
		public static final int ACT_EPISODESELECT_CAMPAIGN = 0x7F0800B4;
		public static final int ACT_EPISODESELECT_CAMPAIGN_NUMLEVELS = 0x7F0800AF;
		public static final int ACT_EPISODESELECT_CAMPAIGNEPISODE = 0x7F0800B0;
		public static final int ACT_EPISODESELECT_CAMPAIGN_TAB = 0x7F0800B5;
		public static final int ACT_EPISODESELECT_EXPANSION_TAB = 0x7F0800B6;
		public static final int ACT_EPISODESELECT_EXPANSION_PURCHASED = 0x7F0800B7;
		public static final int ACT_EPISODESELECT_EXPANSION_AVAILABLE = 0x7F0800B8;
		public static final int ACT_EPISODESELECT_EXPANSION_NOTPURCHASED = 0x7F0800B9;
		public static final int ACT_EPISODESELECT_EXPANSION_DOWNLOADINGUPDATES = 0x7F0800BA;
		public static final int ACT_EPISODESELECT_EXPANSION_COST = 0x7F0800BC;
		public static final int ACT_EPISODESELECT_EXPANSION_NOPURCHASED = 0x7F0800BB;
		public static final int ACT_MAINMENU_WELCOME_AGENT = 0x7F0800CA;
		public static final int ACT_MAINMENU_UPGRADE_INSTALLED = 0x7F0800C9;
		public static final int ACT_MAINMENU_DONT_SHOW_THIS_AGAIN = 0x7F0800C8;
		public static final int ACT_MAINMENU_SINGLEPLAYER = 0x7F0800C7;
		public static final int ACT_MAINMENU_MULTIPLAYER = 0x7F0800C4;
		public static final int ACT_MAINMENU_GAMEOPTIONS = 0x7F0800C5;
		public static final int ACT_MAINMENU_PLEASERATESMALL = 0x7F0800C1;
		public static final int ACT_MAINMENU_EMAIL = 0x7F0800C2;
		public static final int ACT_MAINMENU_WEBSITE = 0x7F0800CB;
		public static final int ACT_MAINMENU_VERSION = 0x7F0800CC;
		
		public static final int ACT_MAINMENU_BUYFULLGAME = 0x7F0800BF;
		public static final int ACT_MAINMENU_ABOUT = 0x7F0800C3;
		public static final int ACT_MAINMENU_PLEASERATE = 0x7F0800C6;		
		public static final int ACT_MAINMENU_MOREGAMES = 0x7F0800C0;
		
		public static final int ACT_LEVELSELECT_BONUSCHALLENGES = 0x7F0800CE;
		public static final int ACT_LEVELSELECT_CHALLENGES = 0x7F0800CD;
		public static final int ACT_LEVELSELECT_ABOUT = 0x7F0800D0;
		public static final int ACT_LEVELSELECT_ACHIEVEMENTS = 0x7F0800CF;
		public static final int ACT_LEVELSELECT_ACHIEVEMENT_UNOPENED = 0x7F0800D3;
		public static final int ACT_LEVELSELECT_STORE = 0x7F0800D1;
		public static final int ACT_LEVELSELECT_LEVELLOCKED = 0x7F0800D2;
		
		public static final int ACT_EPISODESELECT_EP1 = 0x7F080038;
		public static final int ACT_EPISODESELECT_EP2 = 0x7F080036;
		public static final int ACT_EPISODESELECT_EP3 = 0x7F080034;
		public static final int ACT_EPISODESELECT_EP4 = 0x7F080032;
		public static final int ACT_EPISODESELECT_EP5 = 0x7F080030;
		public static final int ACT_EPISODESELECT_EP6 = 0x7F080021;
		public static final int ACT_EPISODESELECT_EP7 = 0x7F08002E;
		public static final int ACT_EPISODESELECT_EP8 = 0x7F08002C;
		public static final int ACT_EPISODESELECT_EP9 = 0x7F08002A;
		public static final int ACT_EPISODESELECT_EP10 = 0x7F080028;
		
		public static final int ACT_EPISODESELECT_EP31 = 0x7F080024;
		public static final int ACT_EPISODESELECT_EP32 = 0x7F080023;
		public static final int ACT_EPISODESELECT_EP33 = 0x7F080022;
		public static final int ACT_EPISODESELECT_EP34 = 0x7F080026;



		public static final int ACT_EPISODESELECT_EXTRA_LOCKED = 0x7F080020;
		
		public static final int ACT_EPISODESELECT_EP1_LOCKED = 0x7F080037;
		public static final int ACT_EPISODESELECT_EP2_LOCKED = 0x7F080035;
		public static final int ACT_EPISODESELECT_EP3_LOCKED = 0x7F080033;
		public static final int ACT_EPISODESELECT_EP4_LOCKED = 0x7F080031;
		public static final int ACT_EPISODESELECT_EP5_LOCKED = 0x7F08002F;
		public static final int ACT_EPISODESELECT_EP7_LOCKED = 0x7F08002D;
		public static final int ACT_EPISODESELECT_EP8_LOCKED = 0x7F08002B;
		public static final int ACT_EPISODESELECT_EP9_LOCKED = 0x7F080029;
		public static final int ACT_EPISODESELECT_EP10_LOCKED = 0x7F080027;
		
		public static final int ACT_EPISODESELECT_EP34_LOCKED = 0x7F080025;

		public static final int ACT_EPISODESELECT_EP_LOCKED = 0x7F0800AD;
		public static final int ACT_EPISODESELECT_NUMLEVELS = 0x7F0800AE;
		
		public static final int ACT_EPISODESELECT_EXTRA = 0x7F0800B2;
		public static final int ACT_EPISODESELECT_EXTRAEPISODE = 0x7F0800B1;


		public static final int ACT_LEVELDETAILS_PREVLEVEL = 0x7F080119;
		public static final int ACT_LEVELDETAILS_NEXTLEVEL = 0x7F08011A;
		public static final int ACT_LEVELDETAILS_SMALL_PREVLEVEL = 0x7F08011B;
		public static final int ACT_LEVELDETAILS_SMALL_NEXTLEVEL = 0x7F08011C;	
		
		public static final int ACT_LEVELDETAILS_HIGHSCORE_SCORE = 0x7F08011D;
		public static final int ACT_LEVELDETAILS_HIGHSCORE_NAME = 0x7F08011E;
		public static final int ACT_LEVELDETAILS_HIGHSCORE_TIME = 0x7F08011F;	
		public static final int ACT_LEVELDETAILS_HIGHSCORE_STREAK = 0x7F080120;
		public static final int ACT_LEVELDETAILS_BEATTOUNLOCK = 0x7F080118;
		public static final int ACT_LEVELDETAILS_LEVELALREADYUNLOCKED = 0x7F080117;


		
		public static final int ACT_GAMEFINISHED_CONGRATULATION = 0x7F0801B6;
		public static final int ACT_GAMEFINISHED_MESSAGE1 = 0x7F0801B7;
		public static final int ACT_GAMEFINISHED_MESSAGE2 = 0x7F0801B8;
		public static final int ACT_GAMEFINISHED_MESSAGE3 = 0x7F0801B9;
		
		public static final int ACT_DEMOFINISHED_MESSAGE1 = 0x7F0801BA;

		public static final int LEVEL_MESSAGE_TOWNUNDERATTACK = 0x7F0801BC;

		
		public static final int ACT_BATTLEDUEL_MATCHES = 0x7F080063;
		public static final int ACT_BATTLEDUEL_MATCHES_1 = 0x7F080064;
		public static final int ACT_BATTLEDUEL_MATCHES_3 = 0x7F080065;
		public static final int ACT_BATTLEDUEL_MATCHES_5 = 0x7F080066;
		public static final int ACT_BATTLEDUEL_COMPLEXITY_3 = 0x7F08006A;
		public static final int ACT_BATTLEDUEL_LOCATION = 0x7F08006B;
		
		public static final int ACT_BATTLEMENU_LOCKED = 0x7F0800DD;
		public static final int ACT_BATTLEMENU_FULLGAMEONLY = 0x7F0800DE;
		
		public static final int ACT_BATTLEMENUDUEL_LOCKED = 0x7F080039;
		
		public static final int ACT_STORE_CANTBUY = 0x7F0800E0;
		public static final int ACT_STORE_GOSHOPPING = 0x7F0800DF;
		public static final int ACT_STORE_BUYUPGRADE_HEADER = 0x7F0800E1;
		public static final int ACT_STORE_BUYUPGRADE = 0x7F0800E2;
		public static final int ACT_STORE_FORWHAT = 0x7F0800E3;
		public static final int ACT_STORE_YOUPURCHASED = 0x7F0800E4;
		public static final int ACT_STORE_CURRENTBALANCE = 0x7F0800E5;
		public static final int ACT_STORE_PICKCATERGORY = 0x7F0800E6;
		public static final int ACT_STORE_CANTCARRY = 0x7F0800E7;
		public static final int ACT_STORE_NOTENOUGHPOINTS = 0x7F0800E8;
		public static final int ACT_STORE_NOTHINGFORSALE = 0x7F0800E9;
		public static final int ACT_STORE_HEY = 0x7F0800EA;
		
		
		
		public static final int ACT_EXPLORATIONMODE_HEADER = 0x7F0800BD;
		public static final int ACT_EXPLORATIONMODE_HELP = 0x7F0800BE;

		public static final int DIALOG_ENTERCHEATCODE_HEADER = 0x7F080077;
		

		public static final int DIALOG_MULTIPLAYER_SELECTMULTIPLAYEMODE = 0x7F080078;
		
		public static final int MULTIPLAYER_LEVEL_LOCKED = 0x7F08006C;
		public static final int MULTIPLAYER_ACHIEVMENT_REQUIRED = 0x7F08006D;
		public static final int MULTIPLAYER_PLAYER1 = 0x7F08006E;
		public static final int MULTIPLAYER_PLAYER2 = 0x7F08006F;
		
		public static final int DIALOG_CONFIRMNEWGAME_CONFIRM_CANCELED = 0x7F080071;
		public static final int DIALOG_CONFIRMNEWGAME_CONFIRM_SUCCESS = 0x7F080070;
		public static final int DIALOG_CONFIRMNEWGAME_CONFIRM = 0x7F080072;
		public static final int DIALOG_CONFIRMNEWGAME_DESC = 0x7F080073;
		public static final int DIALOG_CONFIRMNEWGAME_TITLE = 0x7F080074;
		public static final int DIALOG_SURVIVORMODE_HOWTOPLAY_TITLE = 0x7F080075;
		public static final int DIALOG_NEWHIGHSCORE_HEADER = 0x7F080076;
		
		public static final int BattleMenu_GameMode_Duel = 0x7F0800D4;
		public static final int BattleMenu_GameMode_Duel_Description = 0x7F0800D5;
		public static final int BattleMenu_GameMode_MostTargets = 0x7F0800D6;
		public static final int BattleMenu_GameMode_MostTargets_Description = 0x7F0800D7;
		public static final int BattleMenu_GameMode_HighScore = 0x7F0800D8;
        public static final int BattleMenu_GameMode_HighScore_Description = 0x7F0800D9;
        public static final int BattleMenu_GameMode_Race = 0x7F0800DA;
        public static final int BattleMenu_GameMode_Race_Description = 0x7F0800DB;
        public static final int BattleMenu_Level_Locked = 0x7F0800DC;

		public static final int PostLevel_Achievements_HeaderText = 0x7F080134;

		public static final int Button_Resume = 0x7F080145;
		public static final int Button_Retry = 0x7F080146;
		public static final int Button_Okay = 0x7F080148;
		public static final int Button_Cancel = 0x7F08014A;
		public static final int Button_Done = 0x7F080149;
		public static final int Button_Next = 0x7F080147;
		public static final int Button_BackToMenu = 0x7F08014F;
		public static final int Button_NewGame = 0x7F080150;
		public static final int Button_Extras = 0x7F08014E;
		public static final int Button_Yes = 0x7F08014B;
		public static final int Button_No = 0x7F08014C;
		public static final int Button_Store = 0x7F08014D;
		public static final int Button_AddCheat = 0x7F080154;
		public static final int Button_GoShopping = 0x7F080152;
		public static final int Button_GameOptions = 0x7F080153;
		public static final int Button_SelectWeapon = 0x7F080151;
		public static final int Button_HowToPlay = 0x7F080156;
		public static final int Button_Start = 0x7F080155;
		public static final int Button_Back = 0x7F08015A;
		public static final int Button_Exit = 0x7F08004D;
		public static final int Button_AppSettings = 0x7F08004B;
		public static final int Button_MoreInfo = 0x7F08004C;
		public static final int Button_Buy = 0x7F080159;
		public static final int Button_Help = 0x7F08015B;
		public static final int Button_Explore = 0x7F08015C;
		public static final int Button_RateAgentOnMarket = 0x7F08015D;
		public static final int Button_ViewMaps = 0x7F08015E;
		
		public static final int Button_Slave = 0x7F080158;
		public static final int Button_Master = 0x7F080157;
		
		
        
        public static final int GAMEOPTIONS_CHEATS_ADDTWOGRENADES = 0x7F080080;
        public static final int GAMEOPTIONS_CHEATS_ADDTWOGRENADES_LOCKED = 0x7F080086;



        public static final int GAMEPLAY_WEAPONSELECT_PICKWEAPON = 0x7F080160;
        public static final int GAMEPLAY_REACTIONTIME = 0x7F080161;
        public static final int GAMEPLAY_BESTOF = 0x7F080162;
        public static final int GAMEPLAY_CURRENTDIFFICULTY = 0x7F080163;
        public static final int GAMEPLAY_INCREASINGDIFFICULTY = 0x7F080164;
        public static final int GAMEPLAY_LOADING = 0x7F080165;
        public static final int GAMEPLAY_READY = 0x7F080166;
        public static final int GAMEPLAY_SET = 0x7F080167;
        public static final int GAMEPLAY_GO = 0x7F080168;
        public static final int GAMEPLAY_MUMMIES_CURSE = 0x7F080169;
        public static final int GAMEPLAY_DRAW_WEAPON = 0x7F08016A;
        public static final int GAMEPLAY_SHOOT = 0x7F08016B;
        public static final int GAMEPLAY_FINISHED = 0x7F08016C;
        public static final int GAMEPLAY_WON = 0x7F08016D;
        public static final int GAMEPLAY_DUELWIN = 0x7F08016E;
        public static final int GAMEPLAY_DUELWINNER = 0x7F08016F;
        public static final int GAMEPLAY_DUELLOSS = 0x7F080170;
        public static final int GAMEPLAY_DUELLOSER = 0x7F080171;
        public static final int GAMEPLAY_FAILED = 0x7F080172;
        public static final int GAMEPLAY_FAIL_REASON_KILLED = 0x7F080173;
        public static final int GAMEPLAY_FAIL_REASON_OUTOFTIME = 0x7F080174;
        public static final int GAMEPLAY_FAIL_REASON_KILLEDINNOCENT = 0x7F080175;
        public static final int GAMEPLAY_FAIL_REACT_QUICKER = 0x7F080176;
        public static final int GAMEPLAY_FAIL_IT_HAPPENS = 0x7F080177;
        public static final int GAMEPLAY_FAIL_NOT_TRAINING = 0x7F080178;
        public static final int GAMEPLAY_FAIL_QUICKER_THAN_THAT = 0x7F080179;
        public static final int GAMEPLAY_PAUSEMESSAGE = 0x7F08017A;
        public static final int GAMEPLAY_DOUBLETAPTOSKIP = 0x7F08017B;
        public static final int GAMEPLAY_MENU_TITLE = 0x7F08017C;
        public static final int GAMEPLAY_MENU_OPTIONS = 0x7F08017D;
        public static final int GAMEPLAY_MENU_RESTART = 0x7F08017E;
        public static final int GAMEPLAY_MENU_RESTART_TITLE = 0x7F08017F;
        public static final int GAMEPLAY_MENU_LOSE_CURRENT_PROGRESS = 0x7F080180;
        public static final int GAMEPLAY_ENDING_TIME = 0x7F080181;
        public static final int GAMEPLAY_ENDING_STREAK = 0x7F080182;
        public static final int GAMEPLAY_ENDING_HEALTH = 0x7F080183;
        public static final int GAMEPLAY_ENDING_ACCURACY = 0x7F080184;
        public static final int GAMEPLAY_ENDING_INNOCENTSALIVE = 0x7F080185;
        public static final int GAMEPLAY_ENDING_LEFTOVERGRENADES = 0x7F080186;
        public static final int GAMEPLAY_ENDING_REACTIONTIME = 0x7F080188;
        public static final int GAMEPLAY_ENDING_TOTALSCORE = 0x7F080187;
        

        public static final int GAMEOPTIONS_SYSTEM_SHOWDEBUG = 0x7F08008E;
        public static final int GAMEOPTIONS_SYSTEM_SHOWDEBUG_SMALL = 0x7F08008F;
        public static final int GAMEOPTIONS_SYSTEM_LEGACYSOUNDMODE = 0x7F080093;

        public static final int GAMEOPTIONS_SYSTEM_SHOWFRAMERATE = 0x7F080090;
        public static final int GAMEOPTIONS_SYSTEM_SHOWFRAMERATE_SMALL = 0x7F080091;
        public static final int GAMEOPTIONS_CHEATS_ENABLED_TOAST = 0x7F08007A;
        public static final int GAMEOPTIONS_CHEATS_DISABLED_TOAST = 0x7F08007B;
        public static final int GAMEOPTIONS_CHEATS_BADCODE = 0x7F08007C;
        public static final int GAMEOPTIONS_CHEATS_ALLOWCHANGEWEAPONS = 0x7F08007D;
        public static final int GAMEOPTIONS_CHEATS_ALLOWCHANGEWEAPONS_LOCKED = 0x7F080083;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKBONUSCAMPAIGN = 0x7F08007E;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKBONUSCAMPAIGN_LOCKED = 0x7F080084;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKCAMPAIGN = 0x7F08007F;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKCAMPAIGN_LOCKED = 0x7F080085;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKALLSTOREITEMS = 0x7F080081;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKALLSTOREITEMS_LOCKED = 0x7F080087;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKMULTIPLAYER = 0x7F080082;
        public static final int GAMEOPTIONS_CHEATS_UNLOCKMULTIPLAYER_LOCKED = 0x7F080088;
        
        
        public static final int GAMEOPTIONS_CHEATS_UNLOCK_TITLE = 0x7F080079;



        public static final int GAMEOPTIONS_SYSTEMRESET_HEADER = 0x7F0800AB;
        public static final int GAMEOPTIONS_DO_SYSTEMRESET = 0x7F0800AC;
        public static final int GAMEOPTIONS_AUDIO_HEADER = 0x7F0800A5;
        public static final int GAMEOPTIONS_AUDIO_SOUNDVOL = 0x7F0800A4;
        public static final int GAMEOPTIONS_AUDIO_MUSICVOL = 0x7F0800A3;
        public static final int GAMEOPTIONS_GRAPHICS_HEADER = 0x7F0800AA;
        public static final int GAMEOPTIONS_GRAPHICS_NOTIFICATIONS = 0x7F0800A6;
        public static final int GAMEOPTIONS_GRAPHICS_SLIDER_CRISP = 0x7F0800A7;
        public static final int GAMEOPTIONS_GRAPHICS_SLIDER_FAST = 0x7F0800A8;
        public static final int GAMEOPTIONS_GRAPHICS_QUALITY = 0x7F0800A9;
        public static final int GAMEOPTIONS_SYSTEM_SHOWBOUNDS = 0x7F08008C;
        public static final int GAMEOPTIONS_SYSTEM_SHOWBOUNDS_SMALL = 0x7F08008D;



        public static final int GAMEOPTIONS_CHEATS_HEADER = 0x7F080089;
        public static final int GAMEOPTIONS_CHEATS_SUBHEADER = 0x7F08008A;


        public static final int GAMEOPTIONS_SYSTEM_AUTOBACKUP = 0x7F08008B;

        public static final int GAMEOPTIONS_INPUT_HEADER = 0x7F0800A1;
        public static final int GAMEOPTIONS_INPUT_HEADER_SMALL = 0x7F0800A2;

        public static final int GAMEOPTIONS_INPUT_AIMMODE_INVERTAXIS_X = 0x7F080097;
        public static final int GAMEOPTIONS_INPUT_AIMMODE_INVERTTOUCH_Y = 0x7F080098;
        public static final int GAMEOPTIONS_INPUT_AIMMODE_INVERTJOYSTICK_Y = 0x7F080099;

        public static final int GAMEOPTIONS_INPUT_AIMMODE_ENABLETOUCHWJOYSTICK = 0x7F08009A;
        public static final int GAMEOPTIONS_INPUT_AIMMODE_ENABLEJOYSTICK = 0x7F08009B;

        public static final int GAMEOPTIONS_INPUT_AIMMODE_HEADER = 0x7F08009D;
        public static final int GAMEOPTIONS_INPUT_AIMMODE_HEADER_DESC = 0x7F08009C;

        public static final int GAMEOPTIONS_INPUT_AIMMODE_AXISSENSITIVITY_Y = 0x7F080095;
        public static final int GAMEOPTIONS_INPUT_AIMMODE_AXISSENSITIVITY_X = 0x7F080096;

        public static final int GAMEOPTIONS_INPUT_LEFTHAND = 0x7F08009E;
        public static final int GAMEOPTIONS_INPUT_LEFTHAND_SMALL = 0x7F08009F;
        public static final int GAMEOPTIONS_INPUT_VIBRATE = 0x7F0800A0;


        public static final int GAMEOPTIONS_SYSTEM_HEADER = 0x7F080094;




        public static final int GAMEOPTIONS_SYSTEM_SUBMITANONYMOUSUSAGEDATA = 0x7F080092;


        public static final int GAMEPLAY_ADVERTISEMENT = 0x7F08015F;
        
        public static final int ERROR_TITLE = 0x7F080189;
        public static final int ERROR_SEND_REPORT = 0x7F08018A;
        public static final int ERROR_DONT_SEND_REPORT = 0x7F08018B;

        public static final int ERROR_EMBARRASSED = 0x7F08018C;
        public static final int ERROR_INSTR1 = 0x7F08018D;
        public static final int ERROR_INSTR2 = 0x7F08018E;
        
        

	}

}
