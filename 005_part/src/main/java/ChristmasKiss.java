/*
 * Runs a phone game in which a couple walks through a scrolling winter scene, kissing under
 * falling mistletoe for points while avoiding falling bells. The MIDlet keeps nearly all game
 * state in plain fields, and its three canvases and a TimerTask read and write those fields
 * directly. Intro draws the loading bar, the intro animation and the menu. GameCanvas runs play,
 * and Gameover records and shows the final score. A FieldMover runs every 80 ms: it calls
 * GameCanvas.scroll while state is 10 and Intro.scroll1 otherwise, and each of those ends with
 * repaint, while key handlers only set flags that the next tick or paint acts on.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet that owns the shared game state; the three canvases and FieldMover each hold a reference
 * to it and use its fields directly rather than through methods.
 */
public class ChristmasKiss extends MIDlet   {


  /** Default anchor for images and text (top left). */
  static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
  /** Screen. */
   Display display;
  /** Introduction. */
   Intro intro;
  /** main game flow control class. */
   GameCanvas gameCanvas;
  /** End game. */
   Gameover gameover;
  /** Task that drives the animation. @see FieldMover for more info. */
  FieldMover mover = new FieldMover(this);
  /** Timer for the animation task. */
  Timer timer = new Timer();
  /** Attributes. */
   public Image imgjoy, imggameover, imgintro, imgbg, loading, imgintro1, imgintro2, imgintro3, 
  imgmenu;
  /** Attributes. */
   public int rem, no, y, u, points, gameend, game, introcnt, score, w, h, gamePaint;
  /** Attributes. */
   public  boolean checkPause;
  /** state machine counter. */
  int state, count, introStep, selectx, selecty, selectno, up, down, right, left, fire;
  /** sound. */
  int sound = 0;
  
  
  /** Random position of the characters in the field. */
  java.util.Random pos = new java.util.Random();
  
  /**
   * mist and bell are inner classes, so each instance needs this MIDlet; the slots are filled in
   * startApp. scroll, movebg and paint only visit indices 0 through difcl, and the shown code sets
   * difcl only to 0 or 1.
   */
  mist mis[] = new mist[3];
  /**
   * Bell slots run parallel to mis: slot i of both arrays is moved, tested and drawn in the same
   * loop pass, so a bell and a mistletoe can fall at the same time.
   */
  bell be[] = new bell[3];
  
  
  /** Second random generator. */
  java.util.Random fr = new java.util.Random();
  
  /** screen 1 x position image. */
  int xscreen1 = 0;
  /** screen 2 x position image. */
  int xscreen2;
  /** Game counters, positions and level settings. */
  int counter, mcount, bcount, tcount, hbcount, drcount, bx, by, imwidth, imheight, ran, hx,
          hy, hcount, myscore, level, freq = 3, intrl = 10, mctcount, bctcount, mset, bset, boncount, difcl;
  
  
  /**
   * Loaded in startApp; if a load fails, the catch there leaves this and every later image null.
   */
  Image m, bl, b, b1,b2,b3,gl,g1,g2,g3, k,h1,h2,hb, mistl,time, bl1;
  
  /**
   * Most of these flags use 1 for set and -1 for clear rather than a boolean; the tests compare
   * with 1 or != 1, so any value other than 1 reads as clear.
   */
  int chlev,cdir = 1,still = 1,sdir = 1,mdropflag = -1,catchflag = -1,bdropflag = -1,
          fireflag = -1,sepflag = -1,tmover,mbflag = -1,bflag = -1,levelch = 1,gcatchflag = -1,showbonous = -1,tbflag = -1, mb, tb, bb, sb,
          inbx, ingx, inby, ingy, inw, inh, incx, incy,helpPage;
  
  /**
   * Field initializers run in textual order during construction, so this buffer must be declared
   * above the loadSound calls that read into it; the four loads can share it because each one
   * copies its bytes out.
   */
  byte[] soundBuffer = new byte[200];
  /**
   * Sounds load while the MIDlet object is being constructed, before startApp runs; a failed load
   * leaves the field null.
   */
  Sound introsnd = loadSound(this, "/intro.ott", soundBuffer);
  Sound kisssnd = loadSound(this, "/kiss.ott", soundBuffer);
  Sound catchsnd = loadSound(this, "/catch.ott", soundBuffer);
  Sound oversnd = loadSound(this, "/over.ott", soundBuffer);
  
    /** Database name 1. */
    final static String DBNAME = "ChristKis";
    /**
     * DBNAME1 holds the units digit of the best raw score and DBNAME the tens; Gameover.paint
     * splits the score and recombines it as tens*10 + units.
     */
    final static String DBNAME1 = "ChristKis1";
    /**
     * Starts true so that Gameover.paint writes a new best only once per finished game; PlayAgain
     * sets it back to true.
     */
    public boolean highscorecheck = true;
    public boolean highscoretext = false;
    public boolean highscorerem = false;

   
   
   
  /**
   * Class Constructor.
   */
  public ChristmasKiss()  {
        
    // Both canvases are built before the display is fetched; the GameCanvas constructor writes w
    // and h, which paint code in all three canvases reads for centring.
    intro = new Intro(this);
    gameCanvas = new GameCanvas(this);
    display = Display.getDisplay(this);

    
    
  }
  
    /**
     * Builds a new Gameover each time and shows it; the Gameover constructor sets state 15, which
     * makes FieldMover stop calling GameCanvas.scroll.
     */
    public void End(){
        
        gameover = new Gameover (this);
        display.setCurrent(gameover );
    }
    
    
    
      
    
     /**
      * Replaces the single record of DBNAME with the given value. The store is opened (created if
      * absent), record 1 is read, and the store is closed, deleted and recreated, so the new
      * record again gets id 1, the id HighScoreDisplayDB reads. Only the low 8 bits survive the
      * byte cast; 130, for example, is stored as -126. Any RecordStoreException ends the sequence
      * silently, and the method returns true in every case.
      */
     public boolean HighScore(int highscore) 
    {
        byte [] record = new byte[1];

        try {
                   
           RecordStore recordStore = RecordStore.openRecordStore(DBNAME, true);
           try
           {
           record = recordStore.getRecord(1);
           }
             
            catch(InvalidRecordIDException irre) {
            // No record 1 exists yet, as on the first run, so the local byte stays 0.
            record[0] = 0;
         }                 
          recordStore.closeRecordStore();
          recordStore = null;


        // Delete the record store if it exists.
      RecordStore.deleteRecordStore(DBNAME);

           // The store is recreated empty, so the addRecord below is assigned id 1.
           recordStore = RecordStore.openRecordStore(DBNAME, true);

           byte [] recordData;
            recordData = new byte[1];    
            recordData[0]=(byte)highscore;   

           recordStore.addRecord(recordData,0,recordData.length);
               
            recordStore.closeRecordStore();
            recordStore = null;              
              }
       
        catch(RecordStoreException e)
           {
           }
        
    
    return true;

   }

     /**
      * Reads the first byte of record 1 in DBNAME, opening and so creating the store if needed. A
      * missing record gives 0 through the inner catch; that catch has to come first because
      * InvalidRecordIDException is a RecordStoreException. Any other store failure falls to the
      * outer catch, which also yields 0. The byte is signed, so a stored -126 comes back as -126.
      */
     public byte HighScoreDisplayDB()
    {
                
        byte [] record = new byte[1];

        try {
           RecordStore recordStore = RecordStore.openRecordStore(DBNAME, true);
           try
           {
           // getRecord returns a new array sized to the record, which replaces the one-byte
           // placeholder.
           record = recordStore.getRecord(1);
           recordStore.closeRecordStore();
           recordStore = null;
            }
             
            catch(InvalidRecordIDException irre) {
            record[0] = 0;
             recordStore.closeRecordStore();
             recordStore = null;
         }      


         return  record[0];


        }
        catch(RecordStoreException e) {
           }
 
        return 0;
   }

     
     /**
      * Follows the same replace-by-delete sequence as HighScore but on DBNAME1. Gameover only
      * passes the units digit, 0 to 9, so the byte cast never changes the value here.
      */
     public boolean Rem(int highscore) 
    {
        byte [] record = new byte[1];

        try {
                   
           RecordStore recordStore = RecordStore.openRecordStore(DBNAME1, true);
           try
           {
           record = recordStore.getRecord(1);
           }
             
            catch(InvalidRecordIDException irre) {
            record[0] = 0;
         }                 
          recordStore.closeRecordStore();
          recordStore = null;


        // Delete the record store if it exists.
      RecordStore.deleteRecordStore(DBNAME1);

           recordStore = RecordStore.openRecordStore(DBNAME1, true);

           byte [] recordData;
            recordData = new byte[1];    
            recordData[0]=(byte)highscore;   

           recordStore.addRecord(recordData,0,recordData.length);
               
            recordStore.closeRecordStore();
            recordStore = null;              
              }
       
        catch(RecordStoreException e)
           {
           }
  
    return true;

   }

     
     
     
     
     
     /**
      * Mirror of HighScoreDisplayDB for DBNAME1; Gameover.paint and the Top Score screen combine
      * the two reads as tens*10 + units.
      */
     public byte RemDB()
    {
                
        byte [] record = new byte[1];

        try {
           RecordStore recordStore = RecordStore.openRecordStore(DBNAME1, true);
           try
           {
           record = recordStore.getRecord(1);
           recordStore.closeRecordStore();
           recordStore = null;
            }
             
            catch(InvalidRecordIDException irre) {
            record[0] = 0;
             recordStore.closeRecordStore();
             recordStore = null;
         }      


         return  record[0];


        }
        catch(RecordStoreException e) {
           }
 
        return 0;
   }

  
  
 /**
 * Initialize the MIDlet and set the current display to the splash screen.
 */
  public void startApp(){
    // A resume finds the game on screen: it goes on as it was, with its one timer.
    if (display.getCurrent() != null) return;
      
    // Every image loads inside one try, so a failure at any file skips the rest and leaves them
    // null; the getWidth calls further down need imgbg, b1 and imgintro2 to be loaded.
    try{
        imgintro = Image.createImage("/intro1.gif");
        imgintro1 = Image.createImage("/intro2.gif");
        imgintro2 = Image.createImage("/intro3.gif");
        imgintro3 = Image.createImage("/intro4.gif");
        imgbg = Image.createImage("/bg.gif");
        imggameover = Image.createImage("/gameover.gif");
         loading = Image.createImage("/loading.gif");
        imgjoy = Image.createImage("/joystick.png");
        imgmenu = Image.createImage("/bgmenu.gif");
        b = Image.createImage("/boy.gif");
        b1 = Image.createImage("/boy1.gif");
        b2 = Image.createImage("/boy2.gif");
        b3 = Image.createImage("/boy3.gif");
        gl = Image.createImage("/girl.gif");
        g1 = Image.createImage("/girl1.gif");
        g2 = Image.createImage("/girl2.gif");
        g3 = Image.createImage("/girl3.gif");
        m = Image.createImage("/mist.gif");
        k = Image.createImage("/boygirl.gif");
        h1 = Image.createImage("/heart.gif");
        h2 = Image.createImage("/heart1.gif");
        hb = Image.createImage("/heartbr.gif");
        bl = Image.createImage("/bell.gif");
        mistl = Image.createImage("/christmaskiss1.png");
        time = Image.createImage("/time.png");
        bl1 = Image.createImage("/bell1.png");
    }catch(Exception e){}
    
    
        
         // All three slots get objects, although the loops elsewhere stop at difcl. Each mistletoe
         // starts at x 30 and falls 7 per tick, and each bell falls 8, matching the level 1 values
         // that scroll loads.
         for(int i=0;i<=2;i++){
        mis[i] = new mist();
         be[i] = new bell();
        mis[i].x = 30;
        mis[i].y = 0;
        mis[i].xch = 8;
        mis[i].ych = 7;
        mis[i].image = m;
         be[i].y = 0;
         be[i].ych = 8;
         be[i].xch = 9;
         be[i].image = bl;
         mis[i].dropflag = -1;
       
    }
         // Initial menu, scroll, scoring and intro-animation values; PlayAgain repeats most of
         // this list for a new game.
         helpPage = 0;
         bx = 70;
         state = 0;
         count = 0;
         up = 0;
         down = 0;
         fire = 0;
         sound = 0;
         selectx = 0;
         selecty = 25; 
         selectno = 1;
         no = 1;
         xscreen1 = 0;
         // The second background copy starts one image width to the right, so the two tile the
         // screen edge to edge.
         xscreen2 = imgbg.getWidth();
         hy = 140;
         sb = 0;
         mb = 0;
         tb = 0;
         bb = 0;
         myscore= 0;
         drcount = 1;
         // imwidth comes from b1; scroll's hit box and paint's placement of the second sprite in
         // the pair are both built on it.
         imwidth = b1.getWidth();
         imheight = b1.getHeight();
         mcount = 0;
         mctcount = 0;
         bcount = 0;
         bctcount = 0;
         mbflag = -1;
         bflag = -1;
         tbflag = -1;
         hbcount = 1;
         // tmover is the round timer in ticks; the HUD shows tmover/10, so 1000 shows as 100.
         tmover = 1000;
         level = 1;
         tcount = 1;
         showbonous = -1;
         chlev = -1;
         mset = 30;
         bset = 5;
         sepflag = -1;
         still = 1;
         // Intro layout: imgintro3 starts off-screen at -inw, imgintro2 at x 160 and imgintro1 110
         // pixels above the top; Intro.paint slides each of them in by 10 pixels per frame.
         inw = imgintro2.getWidth();
         inh = imgintro2.getHeight();
         inbx = 160;
         inby = 89;
         ingx = -inw;
         ingy = 95;
         incx = 0;
         incy = -110;
         // A new FieldMover on a new Timer drives the whole game: its first run is immediate, then
         // it repeats every 80 ms.
         FieldMover mover=new FieldMover(this);
        new Timer().schedule(mover,0,80);
        display.setCurrent(intro);
  }
  
  public void pauseApp(){

  }
 /**
 * destroys or cleans up the midlet and terminates
 * its use.
 *
 * @param unconditional Indicates whether the MIDlet must
 * cleanup and release all resources.
 */
  public void destroyApp(boolean unconditional){
 
  }


    /**
     * Draws both background copies at their current offsets; movebg keeps the two one width apart.
     */
    public void drawbg(Graphics g){
        
       g.drawImage(imgbg, xscreen1, 0, ANCHOR);
       g.drawImage(imgbg, xscreen2, 0, ANCHOR);
       
       
     }
     
     /**
      * Scrolls the scene 10 pixels per call, left for sdir 1 and right for sdir 2, and moves
      * falling mistletoe and bells with it so they keep their place in the scene. A copy that has
      * fully left the screen moves to the far side of the other. With a 180-wide image, for
      * example, xscreen1 reaching -180 while xscreen2 is 0 puts xscreen1 at 180.
      */
     public void movebg(){
       

      switch(sdir){
      
          case 1: 
              
                   xscreen1 = xscreen1-10;
                   xscreen2 = xscreen2-10;
              
              if(xscreen1 <= -imgbg.getWidth())
                   xscreen1 = xscreen2 + imgbg.getWidth();

              if(xscreen2 <=-imgbg.getWidth())
                   xscreen2 = xscreen1 + imgbg.getWidth();
                  
              // Only objects with dropflag 1 move; a waiting object keeps its x until it respawns
              // with a fresh one.
              for(int i=0; i<=difcl;i++){
                  if(mis[i].dropflag == 1){
                      mis[i].x = mis[i].x - 10;
                  }
                  
                    if(be[i].dropflag == 1){
                      be[i].x = be[i].x - 10;
                  }
              }
              
              break;
              
         // Mirror of case 1: the scene shifts the other way, and a copy that reaches +width wraps
         // to one width left of its partner.
         case 2: 
              
                   xscreen1 = xscreen1+10;
                   xscreen2 = xscreen2+10;
              
              if(xscreen1 >= imgbg.getWidth())
                   xscreen1 = xscreen2 - imgbg.getWidth();

              if(xscreen2 >=imgbg.getWidth())
                   xscreen2 = xscreen1 - imgbg.getWidth();
                  
              for(int i=0; i<=difcl;i++){
                  if(mis[i].dropflag == 1){
                      mis[i].x = mis[i].x + 10;
                  }
                  
                    if(be[i].dropflag == 1){
                      be[i].x = be[i].x + 10;
                  }
              }
              
              break;
      }
      }

      /**
       * Resets what a new game needs after a finished one; Intro.paint calls it in state 10 only
       * when gameend is 1, so Continue keeps a game that was left with the soft key. Unlike
       * startApp it also clears the bell dropflags, difcl, gcatchflag, fireflag and the high-score
       * flags. It leaves state, sound and the timer unchanged.
       */
      public void PlayAgain(){
          
          bx = 45;
          xscreen1 = 0;
          xscreen2 = imgbg.getWidth();
          
          for(int i=0;i<=2;i++){
              mis[i].x = 30;
            mis[i].y = 0;
            mis[i].xch = 8;
            mis[i].ych = 7;
            mis[i].image = m;
             be[i].y = 0;
             be[i].ych = 8;
             be[i].xch = 9;
             be[i].image = bl;
              mis[i].dropflag = -1;
               be[i].dropflag = -1;
          }
          helpPage = 0;
         bx = 70;
         count = 0;
         up = 0;
         down = 0;
         fire = 0;
         selectx = 0;
         selecty = 25; 
         selectno = 1;
         no = 1;
         xscreen1 = 0;
         xscreen2 = imgbg.getWidth();
         hy = 140;
         sb = 0;
         mb = 0;
         tb = 0;
         bb = 0;
         myscore= 0;
         drcount = 1;
         imwidth = b1.getWidth();
         imheight = b1.getHeight();
         mcount = 0;
         mctcount = 0;
         bcount = 0;
         bctcount = 0;
         mbflag = -1;
         bflag = -1;
         tbflag = -1;
         hbcount = 1;
         tmover = 1000;
         level = 1;
         tcount = 1;
         showbonous = -1;
         levelch = -1;
         chlev = -1;
         mset = 30;
         bset = 5;
         difcl = 0;
         inw = imgintro2.getWidth();
         inh = imgintro2.getHeight();
         inbx = 160;
         inby = 89;
         ingx = -inw;
         ingy = 95;
         incx = 0;
         incy = -110;
         sepflag = -1;
         still = 1;
         gcatchflag = -1;
         fireflag = -1;
         // Lets Gameover.paint store a new best once more, for the coming game.
         highscorecheck = true;
         highscorerem = false;
         highscoretext = false;
          
          
      }
    /**
     * Position, fall step and flags of one falling mistletoe; ych is the drop in pixels per tick,
     * and sideways shifts come from movebg.
     */
    public class mist
   {
     int x = 50;
     int y = 0;
     int xch;
     int ych;
     /**
      * dropflag 1 means the object is falling; -1 means it waits at the top until scroll releases
      * it.
      */
     int dropflag = -1;
     int catchflag = -1;
     Image image;
   }
     
    /**
     * Same layout as mist, except that bell declares no catchflag of its own.
     */
    public class bell
   {
     int x = 50;
     int y = 0;
     int xch = 1;
     int ych = 1;
     int dropflag = -1;
     Image image;

     /**
      * bell declares no catchflag, so the name here resolves to the enclosing ChristmasKiss field;
      * each new bell resets that shared field to -1.
      */
     public bell()
     {
         catchflag = -1;
         dropflag = -1;
     }
   }
   
    /**
     * Turns each pair of hex digits into one byte, high digit first, after upper-casing so that
     * lower-case letters also parse; "1F", for example, gives 1*16 + 15 = 31. An odd trailing
     * digit is dropped because the loop runs length/2 times, and characters that are not hex
     * digits are not checked.
     */
    public static byte[] hexToBytes(String hex)
   {
      hex = hex.toUpperCase ();

      byte [] bytes = new byte[hex.length () / 2];

      int byte_count = 0;
      int i = 0;

      for (int j = hex.length () / 2; j > 0; j--)
      {
         int b = 0x00;

         // Digits subtract '0' (0x30); letters subtract 'A' (0x41) and add 10.
         if(hex.charAt (i) >= '0' && hex.charAt (i) <= '9')
            b = ( (hex.charAt (i) - 0x30) * 0x10);
         else
            b = ( (hex.charAt (i) - 0x41 + 10) * 0x10);

         if (hex.charAt (i + 1) >= '0' && hex.charAt (i + 1) <= '9')
            b += (hex.charAt (i + 1) - 0x30);
         else
            b += (hex.charAt (i + 1) - 0x41 + 10);

         bytes[byte_count] = (byte)b;

         i += 2;
         byte_count++;
      }

      return bytes;
   }

   /**
    * Reads a tone file from the JAR into the shared buffer with a single read, so only what that
    * one read returns, at most soundBuffer.length bytes, becomes the sound. The bytes are copied
    * into an exact-size array before the Sound is built. A missing resource or any other exception
    * prints a trace and returns null.
    */
   public static Sound loadSound(MIDlet midlet, String fileName, byte[] soundBuffer) {
      try {
         DataInputStream dataInputStream = new DataInputStream(midlet.getClass().getResourceAsStream(fileName));

         // read returns -1 on an empty stream; the negative length then throws in the array
         // allocation and lands in the catch.
         int len = dataInputStream.read(soundBuffer);

         byte soundData[] = new byte[len];

         System.arraycopy(soundBuffer, 0, soundData, 0, soundData.length);

         Sound sound = new Sound(soundData, Sound.FORMAT_TONE);

         dataInputStream.close();

         return sound;
      } catch(Exception E) {
         E.printStackTrace(); return null;
      }
   }
    
   /**
   * Class for the implementation of the FullCanvas. This is the class which
   * extends the lcdui Full Canvas class, where we provide implementation
   * to the paint() and ketpressed() methods. It also has an instance to
   * the midlet so that some data can pass from midlet file and this file
   * if need arises.
   */
    public static class GameCanvas extends FullCanvas 
    {
                
    
        /**
         * Holder to the MIDlet file.
         */
        private final ChristmasKiss kiss;

        // ---------------------------------- Constructor Section Begins ----------------------------------

        /**
         * The constructor of the GameCanvas. In here, we initialize the MIDlet holder
         * and the width w and height h of the LCDUI scree nbeing used to display the
         * application.
         * @param kiss holder to the MIDlet file.
         */
        public GameCanvas(ChristmasKiss kiss) {

            // The constructor writes into the MIDlet: w and h take the full-screen canvas size,
            // which later paint code reads.
            this.kiss = kiss;
            kiss.highscorecheck = true;
            kiss.highscoretext = false;
            kiss.w = getWidth();
            kiss.h = getHeight();
        }

        // ---------------------------------- Constructor Section Ends ----------------------------------

        // ---------------------------------- Animation Section Begins ----------------------------------

        public void scroll(){
            
            // One game tick, called by FieldMover every 80 ms while state is 10. Nothing happens
            // while the game is paused, and while the bonus screen is up only the end-of-round
            // test below runs. For each active slot the tick moves the scene, releases and drops
            // objects, and tests them against the couple at bx. It then handles a pending level
            // change and the timers. All of this sits inside the loop, so with difcl 1, tmover and
            // tcount step twice per tick.
            if(!kiss.checkPause){
                
            // showbonous 1 freezes the field while paint runs the bonus tally.
            if( kiss.showbonous != 1){   
            for(int i=0;i<=kiss.difcl;i++){
                // Bell hits subtract from myscore, so it is floored at 0 on every pass.
                if(kiss.myscore <= 0)
                    kiss.myscore = 0;
                
            // gcatchflag 1 means a catch is being shown; the field stays frozen until paint clears
            // the flag, either when the heart animation ends or at once if no kiss was armed.
            if(kiss.gcatchflag != 1){
            
            // still is -1 only while LEFT or RIGHT is held, so the scene scrolls under a walking
            // couple.
            if(kiss.still != 1)	
             kiss.movebg();

             // Picks which object slot i releases. At level 1 a bell is chosen when tcount is a
             // multiple of 7 (7, 14 … 49) and mis[0] is not falling; otherwise the mistletoe is
             // chosen. The flag is only ever set here, so an object already falling just keeps
             // falling.
             switch(kiss.level){
                 
                 case 1:
                     if(kiss.tcount >=7 && kiss.tcount % 7 ==0  && kiss.mis[0].dropflag != 1){
                         kiss.be[i].dropflag = 1;}else
                     kiss.mis[i].dropflag = 1;
                     break;
                     
                     // Level 2 tries a bell on every 6th tcount.
                     case 2:
                     if(kiss.tcount >=6 && kiss.tcount % 6 ==0 && kiss.mis[0].dropflag != 1){
                         kiss.be[i].dropflag = 1;
                     }else
                     kiss.mis[i].dropflag = 1;
                     break;
                     
                      // Level 3 tries a bell on every even tcount, and releases mis[1] once mis[0]
                      // has passed y 50, which staggers the two.
                      case 3:
                     if(kiss.tcount >=2 && kiss.tcount % 2 ==0 && kiss.mis[0].dropflag != 1){
                         kiss.be[i].dropflag = 1;
                     }else
                     kiss.mis[i].dropflag = 1;
                     if(kiss.mis[0].y >= 50&& kiss.mis[1].dropflag != 1)
                         kiss.mis[1].dropflag = 1;
                     break;
                     
                     // Level 4 and above skip the mis[0] test for bells and release mis[1] only
                     // after mis[0] passes y 80.
                     default:
                      if(kiss.tcount >=2 && kiss.tcount % 2 ==0){
                         kiss.be[i].dropflag = 1;
                     }else
                     kiss.mis[i].dropflag = 1;
                     if(kiss.mis[0].y >= 80)
                         kiss.mis[1].dropflag = 1;
                     break;
                     
                     
             }
             
             // The bell falls ych pixels per tick.
             if(kiss.be[i].dropflag ==1)
                    kiss.be[i].y = kiss.be[i].y+kiss.be[i].ych;
                // Hit box: the object's x lies between bx-10 and bx+2*imwidth-30, and y+10 is past
                // 160, the couple's row. With ych 10 a bell reaches 150, which fails because 160
                // is not past 160, and then 160, which passes. This test comes before the bottom
                // check, so that frame still counts as a hit.
                if(kiss.be[i].x+10 >= kiss.bx && kiss.be[i].x<= kiss.bx + 2*kiss.imwidth-30 && kiss.be[i].y+10 >160){
                 // nextInt()%120 lies in -119..119; negating makes it 0..119, and values up to 10
                 // are raised by 2, so a respawn lands at an x from 2 to 119.
                 kiss.ran = kiss.pos.nextInt()%120;
                  if(kiss.ran <=0)
                                        kiss.ran = - kiss.ran;
                    if(kiss.ran <=10)
                                        kiss.ran = kiss.ran +2 ;
                    
               // y restarts at nextInt()%3, between -2 and 2, just around the top edge.
               kiss.be[i].y = kiss.pos.nextInt()%3;
               
               kiss.be[i].dropflag = -1;
               // sepflag 1 starts the broken-heart animation in paint. bctcount counts hits toward
               // bset, and each hit costs 1 raw point, which shows as 5.
               kiss.sepflag = 1;
            kiss.myscore --;
                 kiss.bctcount++;   
                 
                  kiss.be[i].x = kiss.ran;
                    kiss.bcount++;                 
            
            // Sound plays only when the menu toggle has sound at 0. The three stops come first so
            // tones do not overlap, and the try swallows failures, including null sounds.
            try {
                           if(kiss.sound == 0){
                            kiss.introsnd.stop();
                            kiss.kisssnd.stop();
                            kiss.catchsnd.stop();
                            kiss.catchsnd.play(1);
                            
                    }
            
                        } catch (Exception e){
                                }
             
            }
                
            // A bell that fell past the couple respawns at the top, using the ran left from the
            // last roll, sign-fixed and raised as above.
            if(kiss.be[i].y >= 160){
                 if(kiss.ran <=0)
                                        kiss.ran = - kiss.ran;
                    if(kiss.ran <=10)
                                        kiss.ran = kiss.ran +2 ;
               kiss.be[i].y = kiss.pos.nextInt()%3;
               kiss.bcount++;
               kiss.be[i].dropflag = -1;
               kiss.be[i].x = kiss.ran;
               
            }
             
             
             // The mistletoe falls ych pixels per tick once it has been released.
             if(kiss.mis[i].dropflag ==1)
                    kiss.mis[i].y = kiss.mis[i].y+kiss.mis[i].ych;
            
             
            // This bottom check runs before the catch test. With ych 7 a mistletoe sits at 154
            // after 22 ticks, inside the 151..159 window where the catch test can pass; at 161 it
            // is reset here first. A miss also ends any armed kiss by clearing fireflag.
            if(kiss.mis[i].y >= 160){
                kiss.ran = kiss.pos.nextInt()%120;
                  if(kiss.ran <=0)
                                        kiss.ran = - kiss.ran;
                kiss.mis[i].y = 0;
               kiss.mis[i].dropflag = -1;
               kiss.gcatchflag = -1;
               kiss.mis[i].x = kiss.ran;
               kiss.fireflag = -1;
               
                 
                 // mcount counts every mistletoe that finished, caught or missed, for the
                 // catch-all bonus.
                 kiss.mcount++;
                 
            }
            
            // Uses the same hit box as the bell. A catch counts as a kiss only if FIRE was pressed
            // earlier and fireflag still holds.
            if(kiss.mis[i].x+10 >= kiss.bx && kiss.mis[i].x<= kiss.bx + 2*kiss.imwidth-30 && kiss.mis[i].y+10 >160){
                   kiss.ran = kiss.pos.nextInt()%120;
                  if(kiss.ran <=0)
                                        kiss.ran = - kiss.ran;
               kiss.mis[i].catchflag = 1;
               kiss.mis[i].dropflag = -1;
               kiss.gcatchflag = 1;
               kiss.mcount++;
               // A kiss scores 2 raw points, which show as 10, matching the floating 10 that paint
               // draws.
               if(kiss.fireflag ==1){
                   kiss.myscore = kiss.myscore +2;
                   kiss.mctcount++;
                   try {
                           if(kiss.sound == 0){
                            kiss.introsnd.stop();
                            kiss.kisssnd.stop();
                            kiss.catchsnd.stop();
                            kiss.kisssnd.play(1);
                            
                    }
            
                        } catch (Exception e){
                                }
                 // Round goal met. The bonuses stack: 50 when every finished mistletoe was kissed,
                 // 75 with no bell hits, and 25 more when both hold, so a perfect round gives 150.
                 if(kiss.mctcount >= kiss.mset){
                
                 if(kiss.mcount == kiss.mctcount){
                   kiss.mbflag = 1;
                   kiss.bb = kiss.bb+50;   
                }
                    
               if(kiss.bctcount == 0){
                   kiss.bflag = 1; 
                   kiss.bb = kiss.bb+75;
                   }
                   if(kiss.mbflag == 1 && kiss.bflag == 1){
                       kiss.tbflag = 1; 
                       kiss.bb = kiss.bb+25;
                   }
                 
                // levelch makes the block below load the next level's settings; showbonous hands
                // the screen to the bonus tally in paint.
                kiss.level++;
                kiss.levelch = 1;
                kiss.showbonous = 1;
                kiss.tb = kiss.myscore;
                kiss.bctcount = 0;
                // tb starts at the shown score, myscore*5, and paint adds one per frame while mb
                // counts up to bb.
                kiss.tb = kiss.myscore*5;
                kiss.tmover = 1000;}
               
               }
               
              
               // The caught mistletoe restarts at the top at the new x and waits to be released.
               kiss.mis[i].y = 0;
               kiss.mis[i].x = kiss.ran;
            }
            else
            {kiss.mis[i].catchflag = -1;
                                // This slot is outside the hit box this tick, so the catch markers
                                // are cleared.
                                kiss.gcatchflag = -1;
            }
             
        }
            
        // Applies the new level's settings once. From level 3, difcl 1 brings in a second slot.
        // mset is the number of kisses needed and bset the bell hits allowed, and the fall steps
        // rise to 10 and 9. Levels past 4 reuse level 4's values. Slots 0 and 1 stop falling.
        if(kiss.levelch == 1){
            switch(kiss.level){
                
                case 1:
                        kiss.levelch = -1;
                        kiss.difcl = 0;
                        kiss.mset = 30;
                        kiss.bset = 5;
                        for(int i1=0;i1<=1; i1++){
                        kiss.be[i1].ych = 8;
                        kiss.mis[i1].ych = 7;
                        kiss.be[i1].dropflag = -1;
                        kiss.mis[i1].dropflag = -1;
                        kiss.gcatchflag = -1;}
                        break;
                        
                        
                        case 2:
                        kiss.levelch = -1;
                        kiss.difcl = 0;
                        kiss.mset = 35;
                        kiss.bset = 5;
                        for(int i1=0;i1<=1; i1++){
                        kiss.be[i1].ych = 10;
                        kiss.mis[i1].ych = 9;
                        kiss.be[i1].dropflag = -1;
                        kiss.mis[i1].dropflag = -1;
                        kiss.gcatchflag = -1;}
                        break;
                        
                       case 3:
                        kiss.levelch = -1;
                        kiss.difcl = 1;
                        kiss.mset = 45;
                        kiss.bset = 5;
                        for(int i1=0;i1<=1; i1++){
                        kiss.be[i1].ych = 10;
                        kiss.mis[i1].ych = 9;
                        kiss.be[i1].dropflag = -1;
                        kiss.mis[i1].dropflag = -1;
                        kiss.gcatchflag = -1;}
                        break;
                        
                        
                        case 4:
                        kiss.levelch = -1;
                        kiss.difcl = 1;
                        kiss.mset = 55;
                        kiss.bset = 5;
                        for(int i1=0;i1<=1; i1++){
                        kiss.be[i1].ych = 10;
                        kiss.mis[i1].ych = 9;
                        kiss.be[i1].dropflag = -1;
                        kiss.mis[i1].dropflag = -1;
                        kiss.gcatchflag = -1;}
                        break;
                        
                        default:
                        kiss.levelch = -1;
                        kiss.difcl = 1;
                        kiss.mset = 55;
                        kiss.bset = 5;
                        for(int i1=0;i1<=1; i1++){
                        kiss.be[i1].ych = 10;
                        kiss.mis[i1].ych = 9;
                        kiss.be[i1].dropflag = -1;
                        kiss.mis[i1].dropflag = -1;
                        kiss.gcatchflag = -1;}
                        break;
            }
        }
        // tmover falls on every pass, and once it is 5 or less any pending FIRE is dropped.
        kiss.tmover--;
        if(kiss.tmover <=5)
            kiss.fireflag = -1;
        // tcount cycles through 1..49 and feeds the bell-release tests above.
        kiss.tcount++;
        if(kiss.tcount >= 50)
            kiss.tcount = 1;
            }
        
        }  
      // Round end: either the timer ran out or bell hits reached bset. Bonuses are tallied as for
      // a level win, then the game-over screen is shown and the over tone plays.
      if( kiss.tmover == 0 || kiss.bctcount >=kiss.bset){
          if(kiss.myscore <= 0)
              kiss.myscore = 0;
          if(kiss.mcount == kiss.mctcount){
              kiss.mbflag = 1;
              kiss.bb = kiss.bb+50;
          }
          if(kiss.bctcount == 0){
              kiss.bflag = 1;
              kiss.bb = kiss.bb+75;
          }
          if(kiss.mbflag == 1 && kiss.bflag==1){
              kiss.tbflag = 1;
              kiss.bb = kiss.bb+25;
          }
              
              kiss.bctcount = 0;
              
                kiss.tb = kiss.myscore;
               
                kiss.tmover = 1000;
            
            kiss.gameend =1;
            kiss.End();
            try {
            if(kiss.sound == 0){
                            kiss.introsnd.stop();
                            kiss.kisssnd.stop();
                            kiss.catchsnd.stop();
                            kiss.oversnd.play(1);
                            
                    }
            
            
             } catch (Exception e){
              }
           
           // End() has already run at this point. With fewer than mset kisses it runs again;
           // otherwise level and the bonus flags advance, as on a mid-round win.
           if(kiss.mctcount < kiss.mset){
               
            kiss.gameend =1;
            kiss.End();}
           else{
            kiss.level++;
            kiss.levelch =1;
            kiss.showbonous =1;
            
           
           }
        
        }
            }
     // Auto-pause: once the game canvas has painted at least twice (gamePaint 2), finding it
     // hidden sets checkPause. Intro resets gamePaint to 0 on entry, so the ticks before the
     // canvas first shows do not pause it.
     if( !kiss.gameCanvas.isShown() && kiss.gamePaint ==2){
                kiss.checkPause = true;
            }
        repaint();
    
    }
    
    // ---------------------------------- Animation Section Ends ----------------------------------
    
    // ---------------------------------- Paint Section Begins ----------------------------------
    
  /**
   * Main draw method. Used to draw the needed images for the whole GUI.
   * It is called automatically by the lcdui via the repaint() method.
   * @param g lcdui graphics.
   */
    public void paint(Graphics g) {
        
        // Paused frames draw only the PAUSED text over what is already on screen; play resumes
        // when -7 toggles checkPause back.
        if(kiss.checkPause){
            
            
            g.setColor(0,0,0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,  Font.SIZE_MEDIUM));
            g.drawString("PAUSED", kiss.w/2, (kiss.h/2-5), Graphics.TOP | Graphics.HCENTER);
            
        }else{
        
        // game 1 tells the menu that a game is under way, so its first item reads Continue2play.
        kiss.game = 1;
       DirectGraphics direc = DirectUtils.getDirectGraphics(g); 
       g.drawImage(kiss.imgbg,0,20,ANCHOR);
       g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL));
     // While u is 1, which LEFT or RIGHT sets, y rises by one per frame.
     if(kiss.u==1){
                  kiss.y++;
        }
     
       if(kiss.showbonous != 1){
       g.drawImage(kiss.imgbg, kiss.xscreen1, 0, ANCHOR);
       g.drawImage(kiss.imgbg, kiss.xscreen2, 0, ANCHOR);
      
       g.setColor(0,75,144);
       // HUD: the shown score is myscore*5, followed by kisses so far, time as tmover/10, and
       // bells left as bset-bctcount.
       g.drawString("Score "+(kiss.myscore*5),2,5, ANCHOR);
       
      g.drawImage(kiss.mistl, 75,4,ANCHOR);
       g.drawString(" " +kiss.mctcount,90,5, ANCHOR);
       g.drawImage(kiss.time,135,6,ANCHOR);
       g.drawString(" " +kiss.tmover/10,150,5, ANCHOR);
       g.drawImage(kiss.bl1,145,180, ANCHOR);
       g.drawString(" " +(kiss.bset-kiss.bctcount),160,180, ANCHOR);
      
       
       
       // Bell hit: sepflag counts frames from 1. The pair is drawn apart with a whole heart while
       // hbcount is 1..6 and with a broken one after that. At sepflag 15, after 14 frames, both
       // counters reset. Anchor 3 is HCENTER|VCENTER, which centres the heart on its point.
       if(kiss.sepflag >= 1){
        
           kiss.sepflag++;
          // Holds the couple still, so scroll does not move the scene during the animation.
          kiss.still = 1;
          if(kiss.hbcount <= 6){
          kiss.hbcount++;
          g.drawImage(kiss.gl, kiss.bx+kiss.imwidth+10,160,ANCHOR);
          direc.drawImage(kiss.b, kiss.bx -5,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
          g.drawImage(kiss.h1, kiss.bx+kiss.imwidth+3,140,3);
          }else{
           kiss.hbcount++;
          g.drawImage(kiss.gl, kiss.bx+kiss.imwidth+10,160,ANCHOR);
          direc.drawImage(kiss.b, kiss.bx -5,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
          g.drawImage(kiss.hb, kiss.bx+kiss.imwidth+3,140,3); 
          }
       
          g.drawImage(kiss.gl, kiss.bx+kiss.imwidth+10,160,ANCHOR);
          direc.drawImage(kiss.b, kiss.bx -5,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
          if(kiss.sepflag >= 15){
          kiss.sepflag = -1;
          kiss.hbcount = 1;}
          kiss.still = 1;
          
      }else if(kiss.gcatchflag == 1 && kiss.fireflag ==1){
                    
                        // Kiss after a catch: hy starts at 140 and drops 10 on every second frame
                        // (when hcount is even), so the heart and its 10 show at 130, 120, 110 and
                        // 100 for two frames each. At 90 the else branch resets hcount and the
                        // flags and stops the couple.
                        g.drawImage(kiss.k,kiss.bx,160,ANCHOR);
                                                
                             if(kiss.hcount % 2 == 0)
                                 kiss.hy = kiss.hy-10;
                         if(kiss.hy>=100)
                         {
                             if(kiss.hy % 2 ==0){
                                g.drawImage(kiss.h1,kiss.bx,kiss.hy, ANCHOR);
                                g.setColor(245,255,0);
                                g.drawString("10",kiss.bx+12,kiss.hy+6, ANCHOR);
                                kiss.hcount--;                               
                            }else{
                              g.drawImage(kiss.h2,kiss.bx,kiss.hy, ANCHOR);
                              g.setColor(245,255,0);
                              g.drawString("10",kiss.bx+12,kiss.hy+6, ANCHOR);
                              kiss.hcount--;    }
                    }else{kiss.hcount = 2;
                             kiss.gcatchflag = -1;
                             kiss.fireflag = -1;
                           kiss.still = 1;
                            kiss.drcount = 1;}
                   
                        
                      
                            }else{                                
                                // Normal frame: clearing gcatchflag also ends a catch made without
                                // FIRE, so scroll unfreezes on the next tick.
                                kiss.gcatchflag = -1;
                                kiss.hcount = 2;
                                // While walking, counter steps 1, 2, 3, 1 … and picks the frame
                                // pair; cdir 2 draws the pair mirrored, for walking left.
                                if(kiss.still != 1)
                                    {kiss.hy = 140;
                                kiss.counter++;
                             if(kiss.counter == 4)
                                kiss.counter = 1;
                                 switch(kiss.counter){
                             
                             case 1: 
                                 switch(kiss.cdir){
                                     
                                     case 1: g.drawImage(kiss.b1,kiss.bx,160,ANCHOR);
                                        g.drawImage(kiss.g1,kiss.bx+kiss.imwidth,160,ANCHOR);
                                        break;
                                     case 2: direc.drawImage(kiss.b1,kiss.bx,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                        direc.drawImage(kiss.g1,kiss.bx+kiss.imwidth,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                        break;
                                 } 
                                 break;
                             case 2:
                                 switch(kiss.cdir){
                                     
                                     case 1: 
                                         g.drawImage(kiss.b2,kiss.bx,160,ANCHOR);
                                         g.drawImage(kiss.g2,kiss.bx+kiss.imwidth,160,ANCHOR);
                                         break;
                                     case 2: direc.drawImage(kiss.b2,kiss.bx,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                         direc.drawImage(kiss.g2,kiss.bx+kiss.imwidth,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                         break;
                                 } 
                                 break;
                               
                               case 3:
                                   switch(kiss.cdir){
                                       
                                       case 1: g.drawImage(kiss.b3,kiss.bx,160,ANCHOR);
                                           g.drawImage(kiss.g3,kiss.bx+kiss.imwidth,160,ANCHOR);
                                           break;
                                       case 2: direc.drawImage(kiss.b3,kiss.bx,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                           direc.drawImage(kiss.g3,kiss.bx+kiss.imwidth,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                           break;
                                   } 
                                 break;
                     
                         }
            }else{kiss.hy = 140;
                
                // The standing pair is drawn 10 pixels closer together than the walking pair.
                switch(kiss.cdir){
                             
                             case 1: g.drawImage(kiss.b,kiss.bx,160,ANCHOR);
                                     g.drawImage(kiss.gl,kiss.bx+kiss.imwidth-10,160,ANCHOR);
                                     break;
                             case 2: direc.drawImage(kiss.b,kiss.bx,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                     direc.drawImage(kiss.gl,kiss.bx+kiss.imwidth-10,160,ANCHOR,DirectGraphics.FLIP_HORIZONTAL);
                                     break;
                             }
                    }
        
       
      
            
              // Draws only the released objects of the active slots, on top of the couple.
              for(int i=0;i<=kiss.difcl;i++){
            if(kiss.mis[i].dropflag ==1)
                g.drawImage(kiss.mis[i].image,kiss.mis[i].x,kiss.mis[i].y,ANCHOR);
      if(kiss.be[i].dropflag ==1)
                             g.drawImage(kiss.be[i].image,kiss.be[i].x,kiss.be[i].y,ANCHOR);
              }
        
            }
      }
       // Bonus tally: mb and tb climb by one per frame until mb equals bb, and then the totals and
       // the 0 prompt appear. Holding 0 (chlev 1) ends the tally at any point. bb/5 is added to
       // myscore because shown scores are myscore*5, so bb 150 adds 30 raw, or 150 shown. The
       // round counters and the timer then restart.
       if(kiss.showbonous == 1){
           
           g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
           g.setColor(255, 255, 255);
           // Blanks the HUD strip along the top.
           g.fillRect(0, 0, 180, 20);
           kiss.still = 1;
           g.setColor(255,0,0);
            if(kiss.mb < kiss.bb){
                kiss.mb++;
                kiss.tb++;
               
                g.drawString("LEVEL "+ (kiss.level-1) + " SCORE "+kiss.myscore*5,kiss.w/2,60,Graphics.TOP | Graphics.HCENTER);
                g.drawString("LEVEL BONUS  " +kiss.mb,kiss.w/2,74,Graphics.TOP | Graphics.HCENTER);
                g.drawString("TOTAL SCORE " ,kiss.w/2,88,Graphics.TOP | Graphics.HCENTER);
                
                // Keeps the bell count at 0 while the tally runs, so the end-of-round test in
                // scroll does not fire.
                kiss.bctcount = 0;
               }else{
                if(kiss.mb == kiss.bb){
                g.drawString("LEVEL "+ (kiss.level-1) + " SCORE "+kiss.myscore*5,kiss.w/2,60,Graphics.TOP | Graphics.HCENTER);
                g.drawString("LEVEL BONUS  " +kiss.bb,kiss.w/2,74,Graphics.TOP | Graphics.HCENTER);
                 g.drawString("TOTAL SCORE " + kiss.tb,kiss.w/2,88,Graphics.TOP | Graphics.HCENTER);
                 g.drawString("FOR LEVEL  " + kiss.level,kiss.w/2,166,Graphics.TOP | Graphics.HCENTER);
                 g.drawString("Press 0 to Continue ",kiss.w/2,180,Graphics.TOP | Graphics.HCENTER);
                }
            }
                    
            if(kiss.chlev == 1){
                
                if(kiss.showbonous == 1){
                
                kiss.myscore = kiss.myscore + kiss.bb/5;
                kiss.showbonous = -1;
            kiss.still = 1;
            kiss.tmover = 1000;
            // Slots 0 and 1 restart at the top; their x stays as it was at their last respawn.
            for(int i=0;i<=1;i++){
            kiss.mis[i].y = 0;
            kiss.be[i].y = 0;}
            kiss.mcount = 0;
            kiss.mctcount = 0;
            kiss.bcount = 0;
            kiss.bctcount = 0;
            }
            }
            
        
       }else{kiss.mbflag = -1;
             // Outside the bonus screen the bonus flags and tallies are cleared on every frame, so
             // the next win starts bb from 0.
             kiss.bflag = -1;
             kiss.tbflag = -1;
             kiss.sb = 0;
             kiss.mb = 0;
             kiss.tb = 0;
             kiss.bb = 0;
            }
       
       // gamePaint counts paints up to 2; scroll's auto-pause waits until it reaches 2.
       kiss.gamePaint++;
       
        if(kiss.gamePaint >= 2){
            kiss.gamePaint = 2;
            
       
        }
        
    }    
      }
     // ---------------------------------- Paint Section Ends ----------------------------------

   // ---------------------------------- KeyPressed Section Begins ----------------------------------

     /**
   * Called by the lcdui when a key is pressed. This is the main flow control
   * for the game propper. The keyCode values were retrieved from its
   * correspondent getGameAction that came from FullCanvas.
   * @param keyCode keycode of the key pressed.
   */
    public void keyPressed(int keyCode){

        // Keys only set fields; scroll and paint act on them on the next tick. FIRE arms a kiss
        // through fireflag, which holds until the mistletoe is caught or missed, or the timer runs
        // low. LEFT and RIGHT start scrolling via still -1 and set both the facing (cdir) and the
        // scroll direction (sdir); the couple's bx does not change.
        switch(getGameAction(keyCode)) {
                
           case FIRE:
               if(!kiss.checkPause)
                  kiss.fireflag = 1;
                        break;
                    case LEFT:
                        if(!kiss.checkPause){
                        kiss.cdir = 2;
                        kiss.sdir = 2;
                        kiss.still = -1;
                        kiss.u = 1;}
                        break;
                    case RIGHT:
                        if(!kiss.checkPause){
                        kiss.cdir = 1;
                        kiss.sdir = 1;
                        kiss.still = -1;
                        kiss.u = 1;}
                        break;
                    default:
       
     // -6 leaves for the menu. State 2 makes FieldMover run Intro.scroll1 instead, so play halts
     // where it is and Continue2play can resume it.
     if (keyCode == -6) { // soft button 1 
         if(!kiss.checkPause){
                            kiss.state = 2;
                            kiss.display.setCurrent(kiss.intro);
                        }
                }
     
           // The 0 key is held (chlev 1) until release, and the bonus screen
           // checks it to continue.
           if(keyCode ==KEY_NUM0 && !kiss.checkPause)
               kiss.chlev = 1;
     
     // -7 is checked even while paused, so the same key both pauses and resumes.
     if (keyCode == -7) {
                        kiss.checkPause = !kiss.checkPause;  
                }
                        break;
            }
    }

    /**
   * Called by the lcdui when a key is released. This is the main flow control
   * for the game propper. The keyCode values were retrieved from its
   * correspondent getGameAction that came from FullCanvas.
   * @param keyCode keycode of the key released.
   */
    public void keyReleased(int keyCode) {
       
         // Releasing LEFT or RIGHT sets still back to 1, which stops the scene; releasing 0 drops
         // chlev.
         switch(getGameAction(keyCode)) {
                
            case FIRE:
                if(!kiss.checkPause)
                        kiss.u = 0;
                    
                    break;
                  case LEFT:
                        if(!kiss.checkPause){
                        kiss.still = 1;
                        kiss.u = 0;}
                        break;
                    case RIGHT:
                        if(!kiss.checkPause){
                        kiss.still = 1;
                        kiss.u = 0;}
                        break;
                    default:
        
           if(keyCode == KEY_NUM0 && !kiss.checkPause)
        {kiss.chlev = -1;
         }
                        break;
                    }
        
    }

  
  // ---------------------------------- KeyPressed Section Ends ----------------------------------
    }
    
   /**
   * Class for handling the Gameover.
   * This is the class which
   * extends the lcdui Full Canvas class, where we provide implementation
   * to the paint() and ketpressed() methods. It also has an instance to
   * the midlet so that some data can pass from midlet file and this file
   * if need arises.
   */


public static class Gameover extends FullCanvas 
{
    
    /**
     * The MIDlet whose score and flags this screen reads and changes.
     */
    private final ChristmasKiss kiss;
         /**
         * @param kiss holder to the MIDlet file.
         */

        public Gameover(ChristmasKiss kiss) {

            this.kiss = kiss;

            // state 15 stops FieldMover calling GameCanvas.scroll and matches no branch of
            // Intro.paint.
            kiss.state = 15;
            // gameend 1 with game 0 makes the menu's first item read Play Again, and choosing it
            // runs PlayAgain.
            kiss.gamePaint = 0;
            kiss.gameend=1;
            kiss.game = 0;
        }

        public void paint(Graphics g) {
       
        // Compares the stored best, rebuilt as tens*10 + units, with myscore in raw points. A
        // higher score is split, 47 into 4 and 7 for example, and written to both stores.
        // highscorecheck limits the write to the first paint, while every paint still reads the
        // stores.
        if((kiss.HighScoreDisplayDB()*10)+kiss.RemDB() < kiss.myscore) {
            kiss.score = kiss.myscore / 10;
           kiss.rem = kiss.myscore % 10;
           if(kiss.highscorecheck) {
               kiss.highscoretext = kiss.HighScore( kiss.score);
               kiss.highscorerem = kiss.Rem(kiss.rem);
               kiss.highscorecheck = false;
           }
        }
        

           g.drawImage(kiss.imggameover, 0, 0, ANCHOR);
          g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
           g.setColor(0,110,170);
            // The shown score is myscore*5, the same scale as the HUD.
            g.drawString("SCORE:  "+kiss.myscore*5,kiss.w/2,180,Graphics.TOP | Graphics.HCENTER);
        
        }
        
        
         /**
          * FIRE or the left soft key returns to the menu at state 2, where the intro canvas draws
          * it.
          */
         public void keyPressed(int keyCode) { 
            switch(getGameAction(keyCode)) {
                
                    case FIRE:
                        
                            kiss.state =2;
                            kiss.display.setCurrent(kiss.intro);
                            break;
                    default:
        
             if (keyCode == -6) { 
                          kiss.state =2;
                          kiss.display.setCurrent(kiss.intro);
                }
                            break;
            }
           
        }
    
    
}
    // ---------------------------------- Intro Section Begins ----------------------------------

    /**
   * Class for the implementation of the Introduction and Menus.
   * This is the class which
   * extends the lcdui Full Canvas class, where we provide implementation
   * to the paint() and ketpressed() methods. It also has an instance to
   * the midlet so that some data can pass from midlet file and this file
   * if need arises.
   */

   public static class Intro extends FullCanvas 
   {
        /**
         * Holder to the MIDlet file.
         */
        private final ChristmasKiss kiss;

        // ---------------------------------- Constructor Section Begins ----------------------------------

        /**
         * The constructor of the Intro. In here, we initialize the MIDlet holder.
         * @param kiss holder to the MIDlet file.
         */
        public Intro(ChristmasKiss kiss) {

            this.kiss = kiss;
        }

        // ---------------------------------- Constructor Section Ends ----------------------------------
        
        
    /**
   * Main draw method. Used to draw the needed images for the whole GUI.
   * It is called automatically by the lcdui via the repaint() method.
   * @param g lcdui graphics.
   */
    public void paint(Graphics g) {
        
         // Draws whichever intro screen state selects. scroll1 calls repaint on every tick, so
         // count and the slide positions advance once per painted frame. DirectGraphics is taken
         // for the help screen's triangles.
         DirectGraphics direc = DirectUtils.getDirectGraphics(g);
        
        // count grows on every intro paint, but only the loading bar reads it.
        kiss.count++;
        
       // Loading bar: a 105-pixel red track filled 5 pixels per frame in black. After 21 frames
       // the fill is full (5*21 = 105), state 1 begins and the intro tone plays.
       if(kiss.state == 0){
           
           g.drawImage(kiss.loading,0, 0,ANCHOR);
          
         kiss.introStep++;
  
       g.setColor(255,0,0);
       g.fillRect(39,162,105,8);
       
                   g.setColor(0,0,0);
                   g.fillRect(39,162,5*kiss.count,8);
                   
                   kiss.introStep =0;
                   
                   if(kiss.count > 20){
                       kiss.state = 1;
                   kiss.count = 0;
                   kiss.introStep =0;
                   kiss.introsnd.play(1);
                   }
                   
       }else if(kiss.state == 1){
           
           g.drawImage(kiss.imgintro,0, 0,ANCHOR);
         
     // imgintro3 slides right and imgintro2 slides left, 10 pixels per frame, until imgintro3's
     // right edge passes x 85.
     if(kiss.ingx+kiss.inw <=85){
         
         kiss.ingx = kiss.ingx+10;
         kiss.inbx = kiss.inbx-10;
         g.drawImage(kiss.imgintro2, kiss.inbx,kiss.inby, ANCHOR);
         g.drawImage(kiss.imgintro3, kiss.ingx,kiss.ingy, ANCHOR);
     }
         g.drawImage(kiss.imgintro2, kiss.inbx,kiss.inby, ANCHOR);
         g.drawImage(kiss.imgintro3, kiss.ingx,kiss.ingy, ANCHOR);
         // Next, imgintro1 drops from y -110 in 10-pixel steps; it stops after the frame where
         // incy was 0, so it ends at y 10.
         if(kiss.ingx + kiss.inw>= 85 && kiss.incy<=0){
         
         kiss.incy = kiss.incy+10;
         g.drawImage(kiss.imgintro1, kiss.incx,kiss.incy, ANCHOR);
         }
         g.drawImage(kiss.imgintro1, kiss.incx,kiss.incy, ANCHOR);
        
         
         // The joystick prompt blinks: it is hidden when introcnt is 5 or 10, and introcnt wraps
         // to 0 after reaching 11.
         kiss.introcnt++;
         
         if(kiss.introcnt % 5 != 0){
             
         g.drawImage(kiss.imgjoy,40, 180, ANCHOR);
        
         }
         
          if(kiss.introcnt > 10)
                 kiss.introcnt = 0;
        
          
                 
          // introStep 5 tells scroll1 that the intro is on screen, so FIRE now opens the menu.
          kiss.introStep = 5; 
          
       }else if(kiss.state == 2){
           
           // Menu: items 1..7 sit 15 pixels apart from y 70, and the item equal to no is drawn in
           // the highlight colour. With a game under way the first item reads Continue2play; after
           // a finished game it reads Play Again; otherwise it reads Start2play.
           g.drawImage(kiss.imgmenu,0, 0,ANCHOR);
         
          
          g.setColor(255,255,255);
              g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
              
              if(kiss.gameend == 1){
                  
                  if(kiss.game == 1){
                            
                         if(kiss.no==1){
                        
                        g.setColor(15927828);}
                            else{
                        
                        g.setColor(0,110,170);}
                            g.drawString("Continue2play",50,70,ANCHOR);
                            }else{
                            
                         if(kiss.no==1){
                        
                        g.setColor(15927828);}
                            else{
                        
                        g.setColor(0,110,170);}
                            g.drawString("Play Again",50,70,ANCHOR);
                        }
                      
                      }
              
              if(kiss.gameend != 1){
                  
                  
                 if(kiss.game == 1){
                            
                         if(kiss.no==1){
                        
                        g.setColor(15927828);}
                            else{
                        
                        g.setColor(0,110,170);}
                            g.drawString("Continue2play",50,70,ANCHOR);
                            }else{
                            
                         if(kiss.no==1){
                        
                        g.setColor(15927828);}
                            else{
                        
                        g.setColor(0,110,170);}
                            g.drawString("Start2play",50,70,ANCHOR);
                        }
               
               }
              
          
            if(kiss.no==2){
                        
                        g.setColor(15927828);
                            
                            g.drawString("Game2play",50,85,ANCHOR);
            }else{
                            
                            g.setColor(0,110,170);
                              g.drawString("Game2play",50,85,ANCHOR);
            }
            
            if(kiss.no==3){
                        
                        g.setColor(15927828);
                           g.drawString("How2play",50,100,ANCHOR);
                           }else{
                           
                              g.setColor(0,110,170);
                                g.drawString("How2play",50,100,ANCHOR);
            }
                                // Item 4 shows the current sound setting; scroll1 toggles it.
                                if(kiss.no==4){
                        
                        g.setColor(15927828);
                        if(kiss.sound == 0)
                              g.drawString("Sound(on)",50,115,ANCHOR);
                        else
                            g.drawString("Sound(off)",50,115,ANCHOR);
                           }else{
                           
                              g.setColor(0,110,170);
                              if(kiss.sound == 0)
                              g.drawString("Sound(on)",50,115,ANCHOR);
                        else
                            g.drawString("Sound(off)",50,115,ANCHOR);
            }
                                  if(kiss.no==5){
                        
                        g.setColor(15927828);
                            
                            g.drawString("Top Score",50,130,ANCHOR);
            }else{
                           
                              g.setColor(0,110,170);
                              g.drawString("Top Score",50,130,ANCHOR);
            }
                                  
                                  if(kiss.no==6){
                        
                        g.setColor(15927828);
                            
                            g.drawString("About",50,145,ANCHOR);
            }else{
                           
                              g.setColor(0,110,170);
                              g.drawString("About",50,145,ANCHOR);
            }
            
                
              if(kiss.no==7){
                        
                        g.setColor(15927828);
                            
                            g.drawString("Exit",50,160,ANCHOR);
            }else{
                           
                              g.setColor(0,110,170);
                              g.drawString("Exit",50,160,ANCHOR);
            }
            
            
          
       }else if(kiss.state == 3 ){
           
           // Story screen: fixed lines set 14 pixels apart.
           g.drawImage(kiss.imgmenu,0, 0,ANCHOR);
         g.setColor(0,110,170);
           g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Game2play ",getWidth()/2,50,Graphics.TOP | Graphics.HCENTER);
           
            g.drawString("Its Xmas season and the",5,70,ANCHOR);
         
         g.drawString("season for romance amidst",5,84,ANCHOR);
         
         g.drawString("the winter snow. You and",5,98,ANCHOR);
         
         g.drawString("your beau must head under",5,112,ANCHOR);
         
         g.drawString("a mistletoe and kiss to score",5,126,ANCHOR);
         
         g.drawString("points. However, avoid the",5,140,ANCHOR);
         
         g.drawString("bells or you\u2019ll be striking",5,154,ANCHOR);
         
         g.drawString("the wrong chord with",5,168,ANCHOR);
         
         g.drawString("each other.",5,182,ANCHOR);
         
       }else if(kiss.state == 4){
           
           g.drawImage(kiss.imgmenu,0, 0,ANCHOR);
             g.setColor(0,110,170);
             g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
             
             // Help page 0 has a down arrow at the bottom; UP and DOWN move between pages 0 and 1,
             // and page 1 gets an up arrow at the top.
             if(kiss.helpPage == 0){
                 
                 g.drawString("How2play",getWidth()/2,50,Graphics.TOP | Graphics.HCENTER);
          
         g.drawString("Left : Move Left ",5,70,ANCHOR);
         
         g.drawString("Right : Move Right",5,84,ANCHOR);
         
         g.drawString("Fire : Kiss",5,98,ANCHOR);
         
         g.drawString("Catch :",5,112,ANCHOR);
         
         g.drawString("30 Mistletoes in Level 1.",5,126,ANCHOR);
         
         g.drawString("35 Mistletoes in Level 2.  ",5,140,ANCHOR);
         
         g.drawString("45 Mistletoes in Level 3.",5,154,ANCHOR);
         
         g.drawString("55 Mistletoes in Level 4.",5,168,ANCHOR);
         
         g.drawString("Get hit by 5 Bells in each level .",5,182,ANCHOR);
         
         direc.fillTriangle(kiss.w/2,205, (kiss.w/2)-4, 200, (kiss.w/2)+4, 200, 0xFFFF0000);
             }else  if( kiss.helpPage == 1){
                 
                 g.drawString("and the romance ends.",5,70,ANCHOR);
         
         g.drawString("Level Bonus:",5,84,ANCHOR);
         g.drawString("50 for catching all Mistletoes",5,98,ANCHOR);
         g.drawString("75 for avoiding all bells",5,112,ANCHOR);
         g.drawString("150 if you can do both ",5,126,ANCHOR);
         
          direc.fillTriangle(kiss.w/2,55, (kiss.w/2)-4, 60, (kiss.w/2)+4, 60, 0xFFFF0000);
                 
                 }
         
       }else if(kiss.state == 5){
           
           // Top score: the stored tens*10 + units, times 5 to match shown scores, read from the
           // stores on every paint.
           g.setColor(0,0,0);
           g.fillRect(0, 0, kiss.w, kiss.h);
           
          g.drawImage(kiss.imgmenu,0, 0,ANCHOR);
          g.setColor(0,110,170);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
           g.drawString("Top Score:",getWidth()/2,70,Graphics.TOP | Graphics.HCENTER);
           
           g.drawString("" +(kiss.HighScoreDisplayDB()*10+kiss.RemDB())*5,getWidth()/2,84,Graphics.TOP | Graphics.HCENTER);
       }else if(kiss.state == 6 ){
           
           g.drawImage(kiss.imgmenu,0, 0,ANCHOR);
            g.setColor(0,110,170);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
           g.drawString("About",getWidth()/2,50,Graphics.TOP | Graphics.HCENTER);
         g.drawString("Copyright \u00a9 Game Studio Ltd.",5,70,ANCHOR);
         
         g.drawString("For any enquiries, send ",5,84,ANCHOR);
         
         g.drawString("an email to ",5,98,ANCHOR);
         
         g.drawString("support@gamestudio.example.Visit",5,112,ANCHOR);
         
         g.drawString("us at www.gamestudio.example ",5,126,ANCHOR);
         
       }else if(kiss.state == 7 ){
           
          // Choosing item 7 sets state 7, and the next paint ends the MIDlet.
          kiss.destroyApp(false);
          kiss.notifyDestroyed();
       }else if(kiss.state == 10){
           
        
        // Entering play: gamePaint 0 keeps scroll's auto-pause off until the game canvas has
        // painted twice. A finished game (gameend 1) is reset by PlayAgain, while a game left with
        // the soft key resumes as it was.
        kiss.gamePaint =0; 
       if(kiss.gameend == 1){ 
               
        kiss.PlayAgain();
        System.out.println("ii");
         kiss.gameend =0;
     }
        kiss.display.setCurrent(kiss.gameCanvas);
        
       }
       
       
    }

    // ---------------------------------- Paint Section Ends ----------------------------------

   // ---------------------------------- Animation Section Begins ----------------------------------
    
    public void scroll1(){
        
    // Menu logic, run on every tick while state is not 10. The tests run in order, and each one
    // that acts clears fire, so one press moves one step; that is why the two sound tests toggle
    // once instead of undoing each other. FIRE on item 2, 3, 5 or 6 opens that screen, and FIRE
    // there returns to state 2, because no stays unchanged while those screens show.
    if(kiss.fire ==1 && kiss.introStep == 5 ){
         
         kiss.state = 2;
         kiss.introStep = 0;
         kiss.fire = 0;
     
     }
     
      // Item 1 sets state 10; the next Intro paint switches to the game canvas, and FieldMover
      // then calls GameCanvas.scroll.
      if(kiss.fire ==1 && kiss.state == 2 && kiss.no == 1){
         
         kiss.state = 10;
         kiss.fire = 0;
         
     
     }
      
     if(kiss.fire ==1 && kiss.state == 2 && kiss.no == 2){
              
         kiss.state = 3;
         kiss.fire = 0;
     
     }
     if(kiss.fire ==1 && kiss.state == 3 && kiss.no == 2){
         
         kiss.state = 2;
         kiss.fire = 0;
     
     }
      if(kiss.fire ==1 && kiss.state == 2 && kiss.no == 3){
         
         kiss.state = 4;
         kiss.fire = 0;
     
     }
     
       if(kiss.fire ==1 && kiss.state == 4 && kiss.no == 3){
         
         kiss.state = 2;
         kiss.fire = 0;
     
     }
     
     if(kiss.fire == 1 && kiss.state == 2 && kiss.no == 4 && kiss.sound == 0){
         
         kiss.sound = 1;
         kiss.fire =0;
     
     }
     
      if(kiss.fire == 1 && kiss.state == 2 && kiss.no == 4 && kiss.sound == 1){
         
         kiss.sound = 0;
         kiss.fire =0;
     
     }
      if(kiss.fire ==1 && kiss.state == 2 && kiss.no == 5){
         
         kiss.state = 5;
         kiss.fire = 0;
     
     }
      
      if(kiss.fire ==1 && kiss.state == 5 && kiss.no == 5){
         
         kiss.state = 2;
         kiss.fire = 0;
     
     }
      
       if(kiss.fire ==1 && kiss.state == 2 && kiss.no == 6){
         
         kiss.state = 6;
         kiss.fire = 0;
     
     }
      
      if(kiss.fire ==1 && kiss.state == 6 && kiss.no == 6){
         
         kiss.state = 2;
         kiss.fire = 0;
     
     }
     
      
     // fire is left at 1 here; the next paint acts on state 7.
     if(kiss.fire ==1 && kiss.state == 2 && kiss.no == 7){
         
         kiss.state = 7;
     
     }
             repaint();
    }

   // ---------------------------------- Animation Section Ends ----------------------------------
    
     // ---------------------------------- KeyPressed Section Starts ----------------------------------
    
    public void keyPressed(int keyCode) {

        // In the menu, UP and DOWN move the selection no through 1..7 with wrap-around, and
        // selectno and selecty move along with it; in states 3 and 4 they turn help pages instead.
        // FIRE and the left soft key (-6) both set fire, only when it is 0, for scroll1 to
        // consume.
        switch(getGameAction(keyCode)) {
            
            
            case UP:
                
               if(kiss.state==2){
                 if(kiss.selectno>1)
                  {
                    kiss.selectno--;
                    kiss.selecty = kiss.selecty - 15;
                  }
                    if(kiss.selectno<=1)
                    kiss.selectno = 1;
                    
                    // Stepping up from item 1 wraps to item 7.
                    kiss.no--;
                    if(kiss.no<1){
                        kiss.fire = 0;
                    kiss.selecty = 145;
                    kiss.selectno = 7;
                    kiss.no=7;
                    }
               
            }
               if(kiss.state == 3||kiss.state == 4){
                   
                        kiss.helpPage--;
                 
                      
                   // The help screen has two pages, helpPage 0 and 1, clamped at both ends.
                   if(kiss.helpPage <= 0)
                      kiss.helpPage =0; 
                 
            }
                        break;
                    case DOWN:
                        
                        
                    
                    if(kiss.state==2){
                     if(kiss.selectno<=6)
                     {
                        kiss.selectno++;
                        kiss.selecty = kiss.selecty + 15;
                      }
                    
                      // Stepping down from item 7 wraps to item 1.
                      kiss.no++;
                      
                      
                       if(kiss.no>7){
                           kiss.fire = 0;
                      kiss.selecty = 55;
                      kiss.selectno = 1;
                      kiss.no=1;
                      }
                     
                    }
                        // helpPage is clamped at 1, the last page.
                        if(kiss.state == 3 || kiss.state == 4){
                   
                        kiss.helpPage++;
                 
                      
                   if( kiss.helpPage >= 1)
                      kiss.helpPage = 1; 
                 
             }
      
      
                        break;
                        case FIRE:
                            if(kiss.fire == 0)
                             kiss.fire = 1;
                        break;
                        default:
        
            if(keyCode == -6){
              
            if(kiss.fire == 0)
                             kiss.fire = 1;
            
        }
                        break;
                    }
     }
    

// ---------------------------------- KeyPressed Section Ends ----------------------------------
   }
    /**
     * Links the Timer thread to the game: each run picks the game tick or the intro tick by state.
     * Key handlers run on the UI event thread, so both threads write the same fields without
     * locks.
     */
    static class FieldMover extends TimerTask {
    
      private final ChristmasKiss kiss;
    /**
    * Constructor. A class is needed so we can initialize the timer and build the program correctly.
    */
    FieldMover(ChristmasKiss kiss) {

        this.kiss = kiss;
    }

    /**
    * Used to run the lcdui thru a thread by using a timer. Handy to paint 2D
    * game objects thru animation.
    */
    public void run() {


        // State 10 means play is running; every other state, including 15 after a game over, goes
        // to the intro.
        if(kiss.state == 10)
        kiss.gameCanvas.scroll();
        else
        kiss.intro.scroll1();

    }

}
}


/* ---------------------------------- END OF SOURCE ---------------------------------- */
