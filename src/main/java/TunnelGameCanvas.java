/*
 * Runs the tunnel game: a worm whose head climbs while UP is held and falls otherwise, inside a
 * tunnel that scrolls left every frame and narrows as the score grows. The tunnel lives in grid
 * (7-pixel columns, 1-pixel rows) and obstacles in flags (4-pixel columns); scrollWorld, buildWave
 * and spawnObstacle extend them, and hitsWall reads them at the worm's head. startMission must
 * come before startGame, which resets state and starts the frame thread whose run loop moves,
 * scrolls, scores, checks collisions and repaints. Keys toggle pause and GPS auto-steering,
 * restart, or return to the menu.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TunnelGameCanvas
    extends Canvas 
    implements Runnable
{
    // 绘制区域偏移坐标
	public int  offsetX = 10, offsetY = 40;
	public int  areaWidth = 100, areaHeight = 80;//游戏区域尺寸.
    private int gapWidth;     // current tunnel half-width
    private int baseGapWidth = 30;     // tunnel half-width at mission start
    
    private int cellWidth = 7;  //横坐标每个格子的点数
    private int cellHeight = 1;//纵坐标
    private int columnCount; // grid columns along x
    private int rowCount; // grid rows along y
    private int[][] grid; // tunnel cells, 1 = open, 0 = rock
    private int flags[][]; // flag cells, 0 = flag
    private int  direction; // tunnel drift direction
    private int waveChance; // range of the random drift roll
    private int position; // tunnel centre
    private int flagLength; // flag length
    
    // player section code - start 
    
    
    private int[] _x;           // x positions
    private int[] _y;           // y positions

    
    
    /**
     * Number of worm points; the head is the last index, _segments - 1.
     */
    private int _segments;
    
    private static Image pimg ;
    private static Image bpImage ;
    
    
    /**
     * Horizontal spacing between worm points in pixels.
     */
    private int _size;
    
    
    /**
     * True while climbing; climbing lowers y, since screen y grows downward.
     */
    private boolean _up;
    private boolean _autoSteer; // GPS auto-steering on
    public int score; // score
    private int frameCount; // frame counter
    
     

    private Random random = new Random();

    private static Image pimgDown ;
   

    private static Image[] flagImage;
    
    private MenuWidget gameover;
    private MenuWidget pauseGame;
    
	    public int missionNumber;
    public  boolean running = false;
	    public boolean   paused;
	    /**
	     * Horizontal offset of the background tile in pixels, advanced once per paint.
	     */
	    private int scrollIndex = 0;
	    /**
	     * Frames between flag spawns, as passed to startMission.
	     */
	    private int flagPeriod;
    private static Image backdropImage;
	    public int   bestScore;
    private boolean    backgroundRendered;//背景是否已渲染标志
	

    private int sleepTime; // 刷新休眠ms数
    
	

    public TunnelGameCanvas()
    {
        gapWidth = baseGapWidth;
        // With the default 100 by 80 area and 7-by-1 cells this gives 15 grid columns (100 / 7 +
        // 1) and 80 rows.
        columnCount = areaWidth / cellWidth + 1;
        rowCount = areaHeight / cellHeight;
        grid = new int[columnCount][rowCount];
        // 25 flag columns of 4 pixels span the 100-pixel area width.
        flags = new int[25][rowCount];
        direction = 1;
        waveChance = 5;
        _segments = 10;
        flagLength = 18;
        _x = new int[_segments];
        _y = new int[_segments];
        _size = 3;
        running = false;

        flagImage = new Image[1];
        
         gameover = new MenuWidget(78,"/gameover.png");
         pauseGame = new MenuWidget(56,"/pause.png");

        flagImage[0] = ImageLoader.loadImage("/flag1.png");

        pimg = ImageLoader.loadImage("/me1.png");

        bpImage = null;

        pimgDown = ImageLoader.loadImage("/me_down.png");
        
         
        backdropImage = ImageLoader.loadImage("/back.png");
        
       

    }



    /**
     * Sets the mission's parameters and loads its background and stored best score; play begins
     * only with startGame. Mission n reads the image "back" + n + ".png" and the store named
     * TUNNELGO_MISSION followed by n.
     */
    public void startMission(int mission, int sleep, int maxWidth, int freq)
    {
    	
        missionNumber = mission;
    
        sleepTime     = sleep;  // uses to control animation rate
    
        baseGapWidth     = maxWidth;//门的宽度
          gapWidth     = baseGapWidth;
        
        this.flagPeriod = freq;//频率
    
        bpImage = ImageLoader.loadImage("/back" + String.valueOf(missionNumber) + ".png");
        
        
		RecordStoreHelper m = new RecordStoreHelper();
        
		m.openStore("TUNNELGO_MISSION" + String.valueOf(missionNumber) );
		// The best score is kept as a decimal string at 1 in the mission's store; an empty store
		// means 0.
		if (m.getRecordCount () > 0)
			this.bestScore = Integer.valueOf(m.getString(1)).intValue();
		else
			this.bestScore = 0;
		m.close();
    }




    public void keyPressed(int keyCode) {

        // Any key first turns off auto-steering; while it is on, the autoSteer() call also adjusts
        // _up.
        if (autoSteer()) {
            stopAutoSteer();
        }

		
        switch (keyCode) {
			
            // -21 toggles the pause panel; while it is visible run skips frame updates and paint
            // shows only the panel.
            case -21:
                if(this.pauseGame.visible){
                    this.pauseGame.visible = false;
                }
                else
                    this.pauseGame.visible = true;
                
                    this.repaint(this.pauseGame.left,this.pauseGame.top,this.pauseGame.width,this.pauseGame.height);
               break;
                //now quit to menu
		    case -20:
                // Clearing running stops the frame updates before the menu is shown.
                this.running = false;
                TunnelGo.changePage(TunnelGo.PAGE_MENU,false);
		}

	
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                _up = true;
                break;
            case Canvas.DOWN:
               // The check above has already switched auto-steering off, so DOWN always leaves it
               // on; the repaint covers the on/off label drawn at 88,123.
               if (!autoSteer()) {
                  startAutoSteer();
                }
                this.repaint(88,123,16,16);
                break;
            // FIRE restarts the same mission at any moment, reloading its background and best
            // score.
            case Canvas.FIRE:
                // 游戏结束状态重置或者重新开始 
          
                    startMission(missionNumber, sleepTime, baseGapWidth,
                                 flagPeriod);
                    startGame();
				break;
        }
        this.repaint();
    }

    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                _up = false;
                break;
        }
    }




    public void startGame() {
        int i;
        score = 0;
        frameCount = 0;
        resetTunnel();

        
        _up = false;
        scrollIndex = 0;
        
        backgroundRendered = false;
    
        gameover.visible = false;
    
        pauseGame.visible = false;

    		int nx = this.areaWidth / 4;
    	    //游戏区域起始点
    	    int ny = this.areaHeight / 2;
    		
    		// Lays the worm flat at mid-height: nx 25 and _size 3 give x = 10 + 3i, so the head
    		// sits at x 37, grid column 5 and flag column 9, with y 40.
    		for(i=0;i<_segments;i++){
    			_x[i] = nx+_size*i-15;
    			_y[i] = ny;
    		}
            running = true;
            // Replacing thread makes any earlier run loop fail its thread == t check and exit, so
            // only one loop steps the game.
            thread = new Thread(this);
            thread.start();
        

    }
    
    /**
     * Rock in the head's grid cell or a flag in its 4-pixel flag column counts as a hit. A head y
     * outside 0 to rowCount - 1 throws inside the try, which prints the error and yields false.
     */
    public boolean hitsWall(){
        try{

    	    if(this.grid[ _x[_segments-1] / cellWidth ][_y[_segments-1] / cellHeight ] == 0){
        	    return true;
    	    }
                               	    //判断是否碰到flag
    	    
    	    if(this.flags[  _x[_segments-1] / 4 ][_y[_segments-1]/cellHeight] == 0){
        	    return true;
    	    }

        }catch(Exception e){System.out.println("CheckHit1 Error:" + e.getMessage());}
            return false;
    }
    /**
     * Same tests as hitsWall but for a given grid column, and it also clears running on a hit.
     */
    public boolean collidesAt(int column) {

    	try{

    	    if(this.grid[ column ][_y[_segments-1] / cellHeight ] == 0){
        	    running = false;
    	    }
                               	    //判断是否碰到flag
    	    
    	    if( this.flags[  _x[_segments-1] / 4 ][_y[_segments-1]/cellHeight] == 0){
        	    running = false;
    	    }
    	    
    	    if(!running){
        	    return true;
    	    }
            	    } catch (Exception error) {
            		    System.out.println("CheckHit2 Error:" + error.getMessage());
            	    }
        
            	    return false;
    }

        

    // obstacle code

    public void spawnObstacle() {
        // The offset lies strictly between -rateToWidth and rateToWidth because % keeps the sign,
        // so gapWidth 30 gives -14..14. run keeps gapWidth at 2 or more, so the divisor is never 0.
        int rateToWidth = (this.gapWidth/2) ;
    	int offset = (random.nextInt() % rateToWidth) ;
    	
	    // Fills flagLength rows (i from -9 to 8) centred on position + offset in the newest flag
	    // column, 24, leaving out rows past the grid's edges.
	    for (int i  = - this.flagLength/2; i < this.flagLength/2; ++i) {
            if (this.position + i + offset >= 0 && this.position + i + offset < rowCount)
                flags[24][this.position + i +offset] = 0; // place flag
		}
	
	}

 



    /**
     * Shifts every grid and flag column one place left, then builds the new rightmost grid column
     * as rock opened from c - (gapWidth - 1) to c + (gapWidth - 1) around the next buildWave
     * centre. It also clears the newest flag column so spawnObstacle can fill it. Grid columns are
     * 7 pixels wide and flag columns 4, so per frame the rock moves 7 pixels and the flags 4.
     */
    public void scrollWorld() {
	    int i, j;

	    for (i = 0; i < columnCount - 1; ++i)
			    for (j = 0; j < rowCount; ++j)
					        grid[i][j] = grid[i + 1][j];

	    for (i = 0; i < 24; ++i){
			    for (j = 0; j < rowCount; ++j){
	        
					        this.flags[i][j] = this.flags[i + 1][j];
            }
        }
	 
        for (i = 0; i < rowCount; ++i) {
			    grid[columnCount - 1][i] = 0; // fill the new column with rock
            this.flags[24][i] = 1;
        }
	

	
	    int c = buildWave(); //多波绘制
        grid[columnCount - 1][c] = 1; // open the tunnel centre
	
	    for (i = 0; i < gapWidth; i++) {
		    grid[columnCount - 1][c-i] = 1;
			    grid[columnCount - 1][c+i] = 1;
       }
	
    }

    /**
     * Shifts each point's y one place toward the tail, so each point takes the y of the one ahead.
     * The point just behind the head is then set one pixel back toward the previous position: head
     * 40 climbing becomes 38 in run, and point _segments - 2 becomes 38 + 1 = 39.
     */
    public void moveSnake() {
        int i;

        for (i = 0; i < _segments - 1; i++) {
            this._y[i] = this._y[i + 1];
        }

    	    if( this._up == false ){
    		    this._y[_segments-2]--;
	    }else{
			    this._y[_segments-2]++;
        }
        

    }

    // switches GPS auto-steering on
    public void startAutoSteer() {
        _autoSteer = true;
    }

    // switches GPS auto-steering off
    public void stopAutoSteer() {
        _autoSteer = false;
    }


    /**
     * Returns false when off; otherwise it returns true, even after a caught exception. It reads
     * the grid three rows above and below the head, steering down for rock above and up for rock
     * below, where the second check wins if both hold. It then checks flag columns one to nine
     * ahead of the head at the row five pixels away in the current direction, and reverses on any
     * flag. Each call while on can change _up, including the calls from paint and keyPressed.
     */
    public boolean autoSteer() {
    	    try{
    		    //是否启动自动导航
    		    if(!_autoSteer)
		    return false;
    
		    //判断x,y坐标在grid数组位置
    		    int XGrid = _x[_segments-1] / cellWidth;
    		    int YGrid = _y[_segments-1] / cellHeight;
    		    
    		//判断是否碰到
    		    if(this.grid[XGrid][YGrid-3] == 0){
			    this._up = false;
    		}
    		    if(this.grid[XGrid][YGrid+3] == 0){
    			this._up = true;
    		}
	    //判断当前方向
    		    int YGrid_Direction = 0;
    		    if(this._up)
    			    YGrid_Direction = -5;
    		    else
    			    YGrid_Direction = 5;

		// look ahead for flags
    		int flag = 0;
    		for(int j=1;j<=_segments-1;j++){			
    			//判断是否碰到flag
	    				    if(this.flags[  _x[_segments-1] / 4 + j ][YGrid + YGrid_Direction ] == 0){	
			     	flag = 1;
    				    }
    			    }
    		
    		if(flag!=0){			
    			if(this._up){
    				this._up = false;
    				return true;
    		    }
    			this._up = true;
	        }
        
	    
    	    } catch( Exception e){System.out.println( "GPS Error:" + e.getMessage());}
        
    	    return true;
    }







    /**
     * Moves the tunnel centre one row and returns it. With waveChance 5, random.nextInt() %
     * waveChance lies in -4..4: 1 sets direction to +1 (downward), 4 sets -1, and any other value
     * keeps it. Near an edge the bounds checks override this: with gapWidth 30 and 80 rows, a
     * centre of 48 gives 48 + 30 + 2 = 80 and turns upward, and 31 gives 31 - 32 < 0 and turns
     * downward.
     */
    public int buildWave() {//以一定规则随即波浪
  	    try{
  		    int direction_percent = 0;
  		    // 方向left -> right, right ->left
         	    direction_percent = random.nextInt()%waveChance ;

    
    	    // 更改方向
         	    if (direction_percent == 1) 
         		direction = 1;
             	    else if( direction_percent == waveChance-1 )
                 	direction = -1;
         	    else
         		random.nextInt();
    	    
  		    //检查下面是否越界
  		    if(position + gapWidth + 2 >= rowCount)
  			    direction = -1;
  		    else
  			    if( position - gapWidth - 2 < 0)
				    direction = 1;
    	    
    	    
  		    position += direction;

  	    }
  	    catch( Exception e){
            System.out.println("BuildWave Error:" + e.getMessage());
        }
    
        return   position;
    }




    /**
     * Centres the tunnel and clears both arrays, then fills every grid column from left to right
     * with a buildWave centre and its opening, so the first screen already shows a winding tunnel.
     */
    public void resetTunnel() {
	    int i, j;
    	    //游戏区域中线
    	    this.position = rowCount / 2;

    
	    //清空grid数组
	    for (i = 0; i < columnCount; ++i)
    			for (j = 0; j < rowCount; ++j)
    				grid[i][j] = 0;
	    //标记flag
	    for (i = 0; i < 25; ++i)
    			for (j = 0; j < rowCount; ++j){
    				this.flags[i][j] = 1;
        }
    
        for (i = 0; i < columnCount; ++i) {
    		
             	position = buildWave();
	        
            	grid[i][position] = 1;
            
        
            for (j = 0; j < gapWidth; ++j) {
                grid[i][position+j] = 1; // open the tunnel below the centre
                grid[i][position-j] = 1; // open the tunnel above the centre
		}
    
        }

   }

    /**
     * Advances scrollIndex one pixel per call and draws areaWidth / xSize + 2 tiles shifted left
     * by it; a 50-pixel-wide image gives countX 0 to 3, four tiles, enough to cover the 100-pixel
     * area at any offset.
     */
    public void drawBackground(Graphics g)
    {
        int countX = 0;

        int xSize = bpImage.getWidth();
           scrollIndex++;
           if (scrollIndex > xSize) {
               scrollIndex = 0;
           }
           
            while (countX <= areaWidth/xSize + 1) {
               g.drawImage(bpImage, countX * xSize - scrollIndex + this.offsetX, 
                           offsetY, Graphics.LEFT | Graphics.TOP);
               countX++;   
           }
    }

    public void paint(Graphics g) {
        try {
            int x, y;
            
    	    
    		// After a game ends, only the game-over panel is drawn.
    		if (running == false) {

                if(this.gameover.visible){
                    this.gameover.paint( g);
                }
    		}
            else{
 
                if(this.pauseGame.visible){
                    this.pauseGame.paint( g);
                }
                else{
                    g.setClip(this.offsetX,this.offsetY,areaWidth,areaHeight); 
                    drawBackground(g);
                   
                    // Each column is drawn as one black rectangle, 2 × gapWidth rows tall,
                    // starting at its first open row, and break moves on to the next column; the
                    // current gapWidth is used for every column.
                    for (x = 0; x < columnCount; ++x) //游戏横坐标
                            for (y = 0; y < rowCount; ++y) //游戏纵坐标
	                            if (grid[x][y] == 1) {
                                    g.setColor(0x000000);
                                    g.fillRect(offsetX + x * cellWidth, 
                                               offsetY + y * cellHeight, 
                                               cellWidth, 2 * gapWidth *
                                                          cellHeight);
		                            break;
	                            }
                    // Likewise, only the first flag row of each flag column gets the flag image,
                    // placed 4 pixels left of the column.
                    for (x = 0; x < 25; ++x) //游戏横坐标
                            for (y = 0; y < rowCount; ++y) //游戏纵坐标
	                            if (flags[x][y] == 0) {
                                    g.drawImage(flagImage[0], 
                                                offsetX + x * 4 - 4, 
                                                offsetY + y * cellHeight, 
                                                Graphics.LEFT | Graphics.TOP);
		                            break;
	                            }
	   
                    g.setColor(0,125,0);
                    for (int j=0;j<_segments;j++){
                        if(j==_segments-1){
                            if( _up)
                                g.drawImage(pimg, offsetX + _x[j] - 3, offsetY + _y[j] - 2,
                                            Graphics.LEFT | Graphics.TOP);
                            else
                                g.drawImage(pimgDown,offsetX +_x[j] - 4, offsetY + _y[j] - 2,
                                            Graphics.LEFT | Graphics.TOP);
                        }
                        else {
                            // Points 0 and 1 at the tail are drawn 2 pixels tall and the others 3;
                            // the head uses the climbing or falling image.
                            if(j<2)
                                g.fillRect(offsetX +_x[j] - 3,offsetY + _y[j],4,2);
                            else
                                g.fillRect(offsetX +_x[j] - 3,offsetY + _y[j],4,3);
                        }
                    }

                
                        // The full backdrop is drawn once per game; after that only the score,
                        // width, GPS and best-score boxes are refilled and redrawn, each inside
                        // its own clip.
                        if(!backgroundRendered){
                            g.setClip(0,0,200,200); 
                            g.drawImage(this.backdropImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                            backgroundRendered = true;
                        }
                        g.setColor(200,232,48);
                            g.setClip(39,25,30, 15);
                            g.fillRect(39, 25,  30, 15);
                        g.setColor(0x00000000);
                        g.drawString(String.valueOf(this.score),38,25, Graphics.LEFT | Graphics.TOP);
                             
                        g.setColor(200,232,48);
                        g.setClip(100,25,15, 15);
                        g.fillRect( 100, 25,  15, 15);
                        g.setColor(0x00000000);
                        g.drawString(String.valueOf(this.gapWidth),99,25, Graphics.LEFT | Graphics.TOP);
                        
                         g.setColor(200,232,48);
                            g.setClip(87,123,20, 16);
                            g.fillRect( 87,  123, 20, 16);
                            if (autoSteer() ) {
                                g.setColor(0x001011aa);
                             g.drawString("开",88,123,  
                                          Graphics.LEFT | Graphics.TOP);
                          
                            } else {
                                g.setColor(0x001011aa);
                                g.drawString("关",88,123, 
                                             Graphics.LEFT | Graphics.TOP);
                            }
                            //     画最高分数
                            g.setColor(0x00ffffff);
                            g.setClip(this.offsetX +67,this.offsetY + 65,30, 15);
                             g.drawString(String.valueOf(this.bestScore),this.offsetX +67,this.offsetY + 65,  
                             Graphics.LEFT | Graphics.TOP);
                    
    		    }}

        } catch (Exception error) {
            System.out.println( "Paint Error:" + error.getMessage());
        }

    }
    
    
    /**
     * Writes the score only when it beats the best loaded by startMission, replacing the stored
     * string or adding one when the store is empty; bestScore itself is not changed here.
     */
    public void saveBestScore(){
		if(score > bestScore){

			RecordStoreHelper m = new RecordStoreHelper();
			m.openStore("TUNNELGO_MISSION" + String.valueOf(this.missionNumber) );
			if(m.getRecordCount () > 0)
				m.setString(1,String.valueOf(score)); 
			else 
				m.addString(String.valueOf(score));
			m.close();
		}
    }

    private Thread thread; // thread
    
    /**
     * Each frame holds this object's monitor, and wait(sleepTime) both paces frames and releases
     * the monitor between them.
     */
    public void run() {
        Thread t = Thread.currentThread();
        while (thread == t) {
            try {


            
                synchronized(this) {
                    if (running) {
                    
                        if(!pauseGame.visible ){
                            frameCount++;
                        
                            // The autoSteer() call here also steers, so with GPS on the worm is
                            // steered every frame but scores nothing.
                            if (autoSteer()) {
                                //自动导航，不加分
                            } else {
                
                                score++;
                            }

                            // With freq 23 a flag spawns on frames 22, 45, 68 and so on. A
                            // flagPeriod of 0 would throw ArithmeticException.
                            if (frameCount % flagPeriod ==
                                flagPeriod - 1) {
                                spawnObstacle();
                            }
                        
                            // The head moves two pixels per frame before moveSnake drags the body
                            // after it and scrollWorld advances the tunnel, so hitsWall tests the
                            // new head against the new column layout.
                            if (this._up){
                                this._y[_segments-1] -=2; // up 
                            }else
                                this._y[_segments-1] +=2; // down
                            moveSnake();
                            scrollWorld(); // move world

                            if (hitsWall()) {
                   
                                // The frame that detects the hit still narrows the tunnel,
                                // repaints and waits; later iterations do no updates because
                                // running is false.
                                this.running = false;
                                saveBestScore();
                                this.gameover.visible = true;

                            }

                            // 随分数缩小通道
                 
                            gapWidth = Math.max(2, baseGapWidth - (score /100)) ;
                 
                            // The half-width shrinks by one per 100 points but never below 2: a
                            // base of 30 at score 450 gives 26. The repaint covers the play area
                            // and 18 pixels above it.
                            this.repaint(offsetX,offsetY-18,areaWidth,areaHeight+18);
                            this.wait(sleepTime);
                            }}}} catch (InterruptedException e) {System.out.println("RUN Error" + e.getMessage());}
        }
    }

}
