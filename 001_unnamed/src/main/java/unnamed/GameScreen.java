/*
 * Drives the game as a state machine on the inherited state field. tick runs logic and waits on
 * the loader, while render draws each state and also advances states 3, 4 and 6. Startup goes 0,
 * then 2 (initGame builds the shared GameEngine parts), 4 (button prompt), 3 (menu choice), 15 and
 * 5 (frameTable load), 6 (logo frames), 7 (title wait) and 14 (sfxTable load), ending in menu
 * state 8. State 9 steps the scene, 10 and 11 show menus, and 1 runs the player exit. A separate
 * subState field carries pause requests from pauseGame to states 8 and 9.
 */
package unnamed;

import ToCARD3.ToCARD3_2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Assets {

    /**
     * Pairs of a key and a second value. State 5 passes the whole array to sound.play, and
     * initGame sizes sound by the number of pairs.
     */
    public long[] menuKeys = {
        692716978357486L, 1L,
        720453617391834L, 0L,
        722305107356165L, 0L
    };
    /**
     * Loaded as one group when state 15 ends. It also lists frameTable[0], the logoFrames keys,
     * both state 7 images and the menuKeys keys, so those must stay here.
     */
    public final static long[] frameTable = {20648179427L, 559750761009805L, 292312239172120L, 308586275628284L,
            310222109030150L, 311857707014798L, 312378637319448L, 545347083416065L, 164278648699172L, 173697917350920L,
            175028187947026L, 176353872605338L, 176733873122596L, 579760537231788L, 472114866241241L, 486825534601661L,
            489182768743239L, 491538057779855L, 491886292735129L, 554648824253973L, 250447029215120L, 258543447939700L,
            259561568923774L, 260578200327686L, 260755164511376L, 576749067403318L, 441886730875279L, 451787035864179L,
            452906939558653L, 454026687622341L, 454237500398543L, 546675262785047L, 176912151455694L, 185489606517426L,
            186559978416572L, 187628092192708L, 187977821654862L, 571900750481392L, 396480597598485L, 405539088997369L,
            406659641812867L, 407781205155787L, 407956586748885L, 552561888489841L, 228207772247988L, 238589113574040L,
            239708908111522L, 240830837715754L, 240937153357748L, 542536816188489L, 133192507987932L, 140447113122496L,
            141828401259210L, 143203067667794L, 143484299068892L, 572871023859728L, 408232446874869L, 417050420105177L,
            419050040519523L, 421047458327467L, 421636800362421L, 563232836045261L, 326511976798936L, 334724359640508L,
            336466121869254L, 338204736076622L, 338554004110808L, 564971109370971L, 338900475881994L, 346636117353710L,
            348272132861432L, 349908066262272L, 350461539481226L, 570988785144973L, 388520572512280L, 394091550466812L,
            395057026151686L, 396025286809742L, 396199311538968L, 582016469258672L, 492132649160533L, 500710104222265L,
            501674238784963L, 502642810002955L, 503058744818197L, 566557523059787L, 350983667699738L, 355833091148542L,
            356848263580680L, 357868272924432L, 358251023583386L, 568435011838175L, 368533954373126L, 374461414613226L,
            375274149694452L, 376085796482044L, 376158760281990L, 553685350938864L, 241044875612181L, 248299480746745L,
            249264134461059L, 250229388693195L, 250337347930837L, 569249519293175L, 376234449106670L, 384206313779666L,
            386049301866716L, 387892561604324L, 388206575482478L, 543918182332487L, 143763949026206L, 157873321965186L,
            160485848323468L, 163103446282132L, 163762715352862L, 556995988006326L, 273460499348495L, 279027182335731L,
            280665060996477L, 282300412188485L, 282410924918351L, 576089250970535L, 433033128125502L, 440287733260066L,
            440945369673260L, 441600338255924L, 441744692985790L, 547692778110021L, 188255895336800L, 201643713770052L,
            203846781182030L, 206050991182294L, 206429285994592L, 567520517536437L, 358631515555568L, 366246897942996L,
            367212615116766L, 368181487007078L, 368357062962160L, 582982818405242L, 503268926013131L, 514371821844911L,
            516985243728441L, 519604330241281L, 520293324443147L, 574864441040468L, 422221098506033L, 429956739977749L,
            431181072428959L, 432405090980071L, 432721875803889L, 577869286850975L, 454447207537990L, 467594507802666L,
            469489689092916L, 471384067617596L, 471901418606278L, 558629751141608L, 282514693247773L, 289168002960897L,
            290290577937803L, 291413508402131L, 291794155742173L, 585598589126202L, 520916856433675L, 526487834388207L,
            528122572539769L, 529762313296449L, 530177215982411L, 587234466337038L, 530594932423607L, 538330573895323L,
            540070418702629L, 541807757785325L, 542188367369207L, 555667694633382L, 260930836651551L, 270590623471875L,
            271915609182093L, 273242248179029L, 273352658572383L, 549897075462809L, 206814737279884L, 222246960146032L,
            225120546954874L, 227991313200386L, 228098066840972L, 561337518778550L, 313000327026959L, 320375191245811L,
            322992719434365L, 325606980072517L, 326057106219855L, 26319119742619L, 39736601269407L, 692716978357486L,
            720453617391834L, 722305107356165L, 588818609001104L, 589669014372754L, 636477710213118L, 637404008945849L,
            58827341319780L, 100204718027726L, 83265366088781L, 77578828465356L};
    /**
     * Fifteen keys, loaded as one group when title state 7 accepts a key press. State 14 waits for
     * this load before entering state 8.
     */
    public static final long[] sfxTable = {593608576676608L, 603922997338625L, 609523621791387L, 613483720628660L,
            616243577805471L, 619520833269283L, 622544432935243L, 638337274184400L, 642288645020241L, 648293010223570L,
            654048267323731L, 664390549496020L, 670038432413781L, 679319857663958L, 688249095595863L};
    /**
     * Eight rows of 5, 5, 5, 15, 5, 9, 9 and 13 keys. Every row ends with a key far above the
     * others. Rows 0 and 2 share that last key, and so do rows 1 and 4. Rows 5 and 6 open with the
     * same four keys.
     */
    public final static long[][] levelKeys = {{124540592756098L, 124600723221763L, 124660853687428L, 124720985076614L,
            692328954039413L},
            {125019039287008L, 125079169752673L, 125139301141859L, 125199434378087L, 692392101256650L},
            {124778557844192L, 124838690156899L, 124898821546085L, 124958953858792L, 692328954039413L},
            {125259369603940L, 125319525004672L, 125379657317379L, 125439788706565L, 125501874199412L, 125562004665077L,
            125622139748347L, 125682294225558L, 125983703942044L, 126043860266297L, 126108285699258L, 126172737914328L,
            126234560396673L, 126299035699768L, 692523504173482L},
            {126751045230758L, 126815472510761L, 126879897943722L, 126944323376683L, 692392101256650L},
            {125739693896955L, 125799845603603L, 125859976069268L, 125920139781689L, 126622905674908L, 126365148531804L,
            126429603517437L, 126687354195894L, 692587974808007L},
            {125739693896955L, 125799845603603L, 125859976069268L, 125920139781689L, 126429603517437L, 126687354195894L,
            126494052961944L, 126558479318426L, 692652226619020L},
            {127010269592683L, 127074696872686L, 127139122305647L, 127203547738608L, 127265335124964L, 127329780875387L,
            127394207231869L, 127458633588351L, 127522125932705L, 127586551365666L, 127650976798627L, 127715402231588L,
            692458801861603L}};
    public final static long[] spriteKeys = {133129287009697L, 123972748537470L, 123346409056743L, 121501462339154L,
            121440268901570L};
    /**
     * Thirty-two rows of eight entries, with the same two negative values at positions 2 and 7 of
     * every row. Each row's other six keys appear in the same order as a consecutive run of
     * frameTable, starting at frameTable[1], so the state 15 load already covers them.
     */
    public final static long[][] raceKeys = {{559750761009805L, 292312239172120L, -4294967296L, 308586275628284L,
            310222109030150L, 311857707014798L, 312378637319448L, -4294967295L},
            {545347083416065L, 164278648699172L, -4294967296L, 173697917350920L, 175028187947026L, 176353872605338L,
            176733873122596L, -4294967295L},
            {579760537231788L, 472114866241241L, -4294967296L, 486825534601661L, 489182768743239L, 491538057779855L,
            491886292735129L, -4294967295L},
            {554648824253973L, 250447029215120L, -4294967296L, 258543447939700L, 259561568923774L, 260578200327686L,
            260755164511376L, -4294967295L},
            {576749067403318L, 441886730875279L, -4294967296L, 451787035864179L, 452906939558653L, 454026687622341L,
            454237500398543L, -4294967295L},
            {546675262785047L, 176912151455694L, -4294967296L, 185489606517426L, 186559978416572L, 187628092192708L,
            187977821654862L, -4294967295L},
            {571900750481392L, 396480597598485L, -4294967296L, 405539088997369L, 406659641812867L, 407781205155787L,
            407956586748885L, -4294967295L},
            {552561888489841L, 228207772247988L, -4294967296L, 238589113574040L, 239708908111522L, 240830837715754L,
            240937153357748L, -4294967295L},
            {542536816188489L, 133192507987932L, -4294967296L, 140447113122496L, 141828401259210L, 143203067667794L,
            143484299068892L, -4294967295L},
            {572871023859728L, 408232446874869L, -4294967296L, 417050420105177L, 419050040519523L, 421047458327467L,
            421636800362421L, -4294967295L},
            {563232836045261L, 326511976798936L, -4294967296L, 334724359640508L, 336466121869254L, 338204736076622L,
            338554004110808L, -4294967295L},
            {564971109370971L, 338900475881994L, -4294967296L, 346636117353710L, 348272132861432L, 349908066262272L,
            350461539481226L, -4294967295L},
            {570988785144973L, 388520572512280L, -4294967296L, 394091550466812L, 395057026151686L, 396025286809742L,
            396199311538968L, -4294967295L},
            {582016469258672L, 492132649160533L, -4294967296L, 500710104222265L, 501674238784963L, 502642810002955L,
            503058744818197L, -4294967295L},
            {566557523059787L, 350983667699738L, -4294967296L, 355833091148542L, 356848263580680L, 357868272924432L,
            358251023583386L, -4294967295L},
            {568435011838175L, 368533954373126L, -4294967296L, 374461414613226L, 375274149694452L, 376085796482044L,
            376158760281990L, -4294967295L},
            {553685350938864L, 241044875612181L, -4294967296L, 248299480746745L, 249264134461059L, 250229388693195L,
            250337347930837L, -4294967295L},
            {569249519293175L, 376234449106670L, -4294967296L, 384206313779666L, 386049301866716L, 387892561604324L,
            388206575482478L, -4294967295L},
            {543918182332487L, 143763949026206L, -4294967296L, 157873321965186L, 160485848323468L, 163103446282132L,
            163762715352862L, -4294967295L},
            {556995988006326L, 273460499348495L, -4294967296L, 279027182335731L, 280665060996477L, 282300412188485L,
            282410924918351L, -4294967295L},
            {576089250970535L, 433033128125502L, -4294967296L, 440287733260066L, 440945369673260L, 441600338255924L,
            441744692985790L, -4294967295L},
            {547692778110021L, 188255895336800L, -4294967296L, 201643713770052L, 203846781182030L, 206050991182294L,
            206429285994592L, -4294967295L},
            {567520517536437L, 358631515555568L, -4294967296L, 366246897942996L, 367212615116766L, 368181487007078L,
            368357062962160L, -4294967295L},
            {582982818405242L, 503268926013131L, -4294967296L, 514371821844911L, 516985243728441L, 519604330241281L,
            520293324443147L, -4294967295L},
            {574864441040468L, 422221098506033L, -4294967296L, 429956739977749L, 431181072428959L, 432405090980071L,
            432721875803889L, -4294967295L},
            {577869286850975L, 454447207537990L, -4294967296L, 467594507802666L, 469489689092916L, 471384067617596L,
            471901418606278L, -4294967295L},
            {558629751141608L, 282514693247773L, -4294967296L, 289168002960897L, 290290577937803L, 291413508402131L,
            291794155742173L, -4294967295L},
            {585598589126202L, 520916856433675L, -4294967296L, 526487834388207L, 528122572539769L, 529762313296449L,
            530177215982411L, -4294967295L},
            {587234466337038L, 530594932423607L, -4294967296L, 538330573895323L, 540070418702629L, 541807757785325L,
            542188367369207L, -4294967295L},
            {555667694633382L, 260930836651551L, -4294967296L, 270590623471875L, 271915609182093L, 273242248179029L,
            273352658572383L, -4294967295L},
            {549897075462809L, 206814737279884L, -4294967296L, 222246960146032L, 225120546954874L, 227991313200386L,
            228098066840972L, -4294967295L},
            {561337518778550L, 313000327026959L, -4294967296L, 320375191245811L, 322992719434365L, 325606980072517L,
            326057106219855L, -4294967295L}};
    /**
     * Shown one after another by render state 6, then unloaded together. frameTable lists the same
     * three keys in reverse order near its end.
     */
    private final static long[] logoFrames = {
        77578828465356L,
        83265366088781L,
        100204718027726L
    };
    /**
     * Parallel to logoFrames. Render state 6 reads both at frameIndex, so the two arrays need the
     * same length.
     */
    private final static int[] colorTable = {
        16777215, 3505618, 0
    };
    private int frameIndex = 0;
    private static ToCARD3_2 midlet;
    public int pendingState = 7;
    /**
     * Created by initGame. Each logic step re-bounds it, and showSky retextures it and installs it
     * as the scene sky.
     */
    public static QuadBillboard screenQuad;
    /**
     * Read by state 13: while the loader reports status 6 and this is true, the track builds one
     * more segment each tick.
     */
    public static boolean fireHeld;
    /**
     * Set at the end of initGame and cleared by destroy. destroy skips subsystem teardown when
     * this is false.
     */
    public static boolean started;
    public World world;
    public Camera camera;
    public SceneGraph sceneGraph;
    public Matrix3 matrix;

    public GameScreen(final ToCARD3_2 m) {
        midlet = m;
        GameEngine.screen = this;
    }

    /**
     * Builds every shared GameEngine subsystem; it is called once, from state 2. The renderer and
     * scene come first and loader slots 0 and 1 are filled. Then world, camera and scene graph are
     * linked, followed by input, effects, track, camera control, player, HUD and sound. started is
     * set last, so destroy only tears down a complete set.
     */
    private void initGame() {
        
        pixelScale = 0.0024414062F;
        GameEngine.renderer = new Renderer();
        GameEngine.renderer.init(0, 0, screenWidth, screenHeight);
        GameEngine.renderer.setViewport(0, 0, screenWidth, screenHeight);
        GameEngine.scene = new Scene();
        loader.setLoader(0, new MeshIndexLoader());
        loader.setLoader(1, new FlushTask());

        loader.setSpgMode(true, 168605);

        world = new World();
        camera = new Camera();
        sceneGraph = new SceneGraph();
        matrix = new Matrix3();

        world.init();
        // The float cast keeps the aspect ratio fractional. At 176 by 220 it gives 0.8, where
        // integer division would give 0.
        camera.setPerspective((float) screenWidth / screenHeight, 60, 5);
        sceneGraph.init(camera);
        world.init(camera);
        camera.attach(sceneGraph);

        GameEngine.input = new InputX();
        GameEngine.input.init(32, 16);

        GameEngine.effects = new EffectsX();
        GameEngine.effects.init(10, 32);

        GameEngine.track = new TrackBuilder();
        GameEngine.cameraControl = new CameraX();
        GameEngine.cameraControl.init();
        GameEngine.player = new PlayerX();
        GameEngine.player.init();

        GameEngine.hud = new HudRenderer();
        GameEngine.hud.init(this, 3, HudRenderer.MENU_ID);
        GameEngine.sound = new SoundX();
        // One sound entry per menuKeys pair: 6 / 2 = 3.
        GameEngine.sound.init(loader, menuKeys.length / 2);

        // The fixed 176 by 220 size matches the area that render state 9 clears.
        screenQuad = new QuadBillboard(176, 220);
        started = true;
    }

    /**
     * Sets state 1 and stops loading, then releases assets. Only if initGame finished does it
     * release the subsystems, roughly in reverse order of creation, and null the GameEngine
     * references. The base class destroy runs last.
     */
    public final synchronized void destroy() {

        state = 1;

        setLoading(false);

        releaseAssets();

        // started is cleared at the end of this block, so a second destroy skips it.
        if (started) {
            GameEngine.sound.release();
            GameEngine.sound = null;
            GameEngine.hud.destroy();
            GameEngine.hud = null;
            GameEngine.player = null;
            GameEngine.cameraControl.release();
            GameEngine.cameraControl = null;
            GameEngine.track = null;
            GameEngine.effects.release();
            GameEngine.effects = null;
            GameEngine.input.release();
            GameEngine.input = null;
            matrix = null;
            sceneGraph.release();
            sceneGraph = null;
            camera = null;
            world.release();
            world = null;
            GameEngine.scene = null;
            GameEngine.renderer.dispose();
            GameEngine.renderer = null;
            // Loader slots are cleared 1 then 0, the reverse of initGame.
            loader.clearLoader(1);
            loader.clearLoader(0);
            started = false;
        }

        super.destroy();
    }

    /**
     * Goes through the MIDlet's quitApp, which calls destroyApp, and so this destroy, before
     * notifying the platform.
     */
    public final void exitGame() {
        midlet.quitApp();
    }

    /**
     * Always clears input. Only a running game (subState 0) records a pause request as subState 1
     * and pauses sound, so a repeated call changes nothing else. States 8 and 9 pick up subState 1
     * and open their menus.
     */
    public final void pauseGame() {
        clearInput();
        if (subState == 0) {
            subState = 1;
            GameEngine.sound.pause();
        }
    }

    /**
     * One logic step for state 9. A possible pause comes first, then input, world, background
     * quad, effects, player and scene updates, in that order. Opening the pause menu does not cut
     * short the rest of this step.
     */
    private void updateLogic() {
        
        // Pausing waits while a load is pending.
        if ((keysPressed & 0x200) != 0 && !hasPendingLoad()) {
            pauseGame();
            // With state now 10, the second updateLogic call in state 9 is skipped for this tick.
            state = 10;
            GameEngine.hud.showMenu(10);
        }

        GameEngine.input.update();
        world.update();
        updateBackground();
        GameEngine.effects.update();

        GameEngine.player.updateAll();
        GameEngine.scene.update();
    }

    /**
     * One frame of logic. It reads input into frameDelta, handles sound resume and ticking, then
     * runs the branch for the current state. Sound is null before initGame and after destroy,
     * hence the check.
     */
    public final void tick() {
        GameEngine.frameDelta = readInput();
        if (GameEngine.sound != null) {
            // subState 3 resumes play. It returns to 0 and, when the menu choice stored in
            // buttonState[1] is 1, plays the pending sound.
            if (subState == 3) {
                subState = 0;
                if (GameEngine.buttonState[1] == 1) {
                    GameEngine.sound.playPending();
                }
            }

            GameEngine.sound.tickSound();
        }

        switch (state) {
            case 0:
                state = 2;
                break;

            case 1:
                GameEngine.player.tickExit();
                needsRedraw = true;
                break;

            case 2:
                // initGame runs only here. Next, render state 4 shows the button prompt.
                initGame();
                setLoading(true);
                state = 4;
                Transition.loadBlock();
                break;

            case 5:
                
                // Waits for loader status 2 before starting the menuKeys sound and the logoFrames
                // sequence.
                if (loader.state == 2) {
                    GameEngine.hud.showLoading();
                    GameEngine.sound.play(menuKeys);
                    Transition.loadBlock();
                    state = 6;
                }
                
                break;

            case 7:
                
                // The 0x110 mask tests two key bits at once, and either bit accepts the title.
                // State 12 uses the same mask.
                if ((keysPressed & 0x110) != 0) {
                    
                    // The second title image is dropped before state 7 is left, so render no
                    // longer draws it. The sfxTable group load that state 14 waits on then begins.
                    loader.unload(58827341319780L);
                    state = 14;
                    loader.begin(sfxTable);
                    stateChanged = true;
                }
                break;

            // A pause request here switches to menu 11 and marks it handled with subState 2.
            case 8:
                if (subState == 1) {
                    subState = 2;
                    state = 11;
                    GameEngine.hud.showMenu(11);
                }
                
                // Restarts sound channel 0 whenever it has stopped, as long as buttonState[1] is
                // non-zero and subState is 0.
                if (GameEngine.buttonState[1] != 0 && subState == 0 && !GameEngine.sound.isPlaying(0)) {
                    GameEngine.sound.play(0, 100, -1);
                }

            // There is no break above, so state 8 falls through and also gets the hud.tick call
            // shared with 10 and 11.
            case 10:
            case 11:
                
                GameEngine.hud.tick(keysPressed);
                break;

            // A pause request opens menu 10. frameDelta is then halved and logic runs twice, so a
            // delta of 10 becomes two steps of 5. The second step is skipped if the first changed
            // state.
            case 9:
                
                if (subState == 1) {
                    state = 10;
                    subState = 2;
                    GameEngine.hud.showMenu(10);
                }

                GameEngine.frameDelta /= 2;
                updateLogic();

                if (state == 9) {
                    updateLogic();
                }
                break;

            // Loader status 2 releases the track, ticks the player and starts gameplay in state 9.
            // Status 6 with fireHeld builds one more track segment each tick.
            case 13:
                if (loader.state == 2) {
                    GameEngine.track.release();
                    GameEngine.player.tick();
                    state = 9;
                    Transition.loadBlock();

                } else if (loader.state == 6 && fireHeld) {
                    
                    GameEngine.track.buildSegments(1);
                    
                }
                break;

            case 12:
                if ((keysPressed & 0x110) != 0) {
                    Transition.loadBlock();
                    state = 1;
                }
                break;

            case 14:
                // Waits for the sfxTable load started in state 7 before entering the menu.
                if (loader.state == 2) {
                    state = 8;
                    Transition.loadBlock();
                }
                
                break;

            case 15:
                
                // Starts the frameTable load only once nothing is pending; until then it retries
                // each tick.
                if (!hasPendingLoad()) {
                    GameEngine.hud.showIntro(345);
                    loader.begin(frameTable);
                    stateChanged = true;
                    state = 5;
                }
                
                break;
        }

    }

    /**
     * Draws the current state and, for states 3, 4 and 6, also advances it from what the HUD
     * returns. States 0, 2 and 15 have no case and draw nothing.
     */
    public final void render(final Graphics g) {

        Image img;
        switch (state) {

            case 1:
                break;

            case 5:
            case 13:
            case 14:
                // Loading states 5, 13 and 14 show frameTable[0] with the loader's progress, so
                // that key must stay loaded.
                img = loader.getImage(frameTable[0]);
                GameEngine.hud.drawImage(g, img, loader.getProgress());
                break;

            case 4:
                final int result = GameEngine.hud.drawButtons(g, 23, keysPressed);
                // Result 0 goes to exit state 1 and 1 goes to menu state 3. Any other value keeps
                // the prompt.
                switch (result) {
                    case 0:
                        state = 1;
                        break;

                    case 1:
                        state = 3;
                        stateChanged = true;
                        break;
                }
                break;

            case 3:
                
                final int choice;
                // A non-negative choice is stored in both buttonState slots, and state 15 then
                // waits for pending loads. A negative result keeps the menu open.
                if ((choice = GameEngine.hud.drawMenu(g, keysPressed)) >= 0) {
                    
                    GameEngine.buttonState[0] = choice;
                    GameEngine.buttonState[1] = choice;
                    state = 15;
                }
                
                break;

            case 6:
                
                // drawImage returns true once the current frame is done, which moves frameIndex
                // on. After the third frame the group is unloaded and title state 7 begins.
                img = loader.getImage(logoFrames[frameIndex]);
                if (GameEngine.hud.drawImage(g, img, colorTable[frameIndex], 25)) {
                    
                    frameIndex++;
                    
                    if (frameIndex == logoFrames.length) {
                        
                        loader.unloadGroup(logoFrames);
                        
                        stateChanged = true;
                        state = 7;
                        frameIndex = 25;
                    }
                }
                break;

            case 12:
                
                GameEngine.hud.drawTitle(g);
                break;

            case 11:
            case 10:
            case 8:
                
                GameEngine.hud.drawMenu(g);
                break;

            // Clears a fixed 176 by 220 area, not screenWidth by screenHeight, then draws the 3D
            // scene and the HUD over it.
            case 9:
                g.setColor(0);
                g.fillRect(0, 0, 176, 220);

                GameEngine.renderer.render(g, GameEngine.scene);
                GameEngine.hud.draw(g);
                break;

            case 7:
                final Image i1;
                final Image i2;

                i1 = loader.getImage(20648179427L);
                i2 = loader.getImage(58827341319780L);

                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);

                // ly is the top of the bottom-aligned second image. The >> shift binds looser than
                // minus, so the first image is centred in the area above ly. Example: a 176 by 220
                // screen, a 60-pixel-tall bottom image and a 100 by 40 first image give ly 160, so
                // the first image lands at x 38, y 60.
                final int ly = screenHeight - i2.getHeight();
                g.drawImage(i1, screenWidth - i1.getWidth() >> 1, ly - i1.getHeight() >> 1, 0);
                g.drawImage(i2, 0, ly, 0);

                final HudBase h = GameEngine.hud;
                HudBase.sprites[HudBase.index].draw(g, h.getViewX(), h.getViewY(), HudBase.panels[8].sprite);
                break;
        }
    }

    /**
     * Sets the screen quad's bounds from the scene graph's current sky offset with a 176 by 208
     * size, once per logic step.
     */
    private void updateBackground() {
        screenQuad.setBounds(sceneGraph.getSkyOffset(), 0, 176, 208);
    }

    /**
     * Gives the shared quad a new texture key and sets 128 by 128 bounds, passing its current top
     * and width fields as the first two arguments. It then makes the quad the scene sky, so
     * initGame must have run first.
     */
    public static void showSky(final long key) {
        screenQuad.setTexture(key);
        screenQuad.setBounds(screenQuad.top, screenQuad.width, 128, 128);

        GameEngine.scene.sky = screenQuad;
    }
}
