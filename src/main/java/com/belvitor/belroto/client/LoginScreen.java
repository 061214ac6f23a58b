/*
 * Builds the client's login panel: a header row with a title image and welcome text sits above a
 * card area that switches between a username and password form and a session card. Button actions
 * that reach this panel are handed to the client object given to the constructor. After a login
 * attempt the caller fills the session card through setSessionEntry, setLoginFailed or
 * setNoSessionsAvailable and then calls showSessionPanel; showLoginPanel switches back to the
 * form.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class LoginScreen extends Panel
{


	/**
	 * These error labels start hidden and nothing in this class shows them; other classes in the
	 * package can reach them directly.
	 */
	Label userMessage;
	Label userMessage2;

	Label userNameLbl;
	TextField userNameTxt;
	Label userPasswdLbl;
	TextField userPasswdTxt;
	Button login;
	/**
	 * Set once in the constructor to the client object; every button action is forwarded to it.
	 */
	Component evtTarget;

	CardLayout cards;
	private SessionEntry sessionEntry;
	private Label lblTitleErr;
	private Label lblGreeting;
	private Panel bottomPanel;
	public Button enterSession;
	
	/**
	 * The entry must be non-null, since its username and start date are read at once to fill the
	 * greeting and message labels; the enter-session button's visibility is left as it is.
	 */
	public void setSessionEntry(SessionEntry sessionEntry) {
		this.sessionEntry = sessionEntry;
		
		lblGreeting.setText("Welcome "+sessionEntry.getUsername());
		lblTitleErr.setText("You have a session scheduled at "+
				sessionEntry.getStartDate() +
				" To enter your session please");
	}
	
	/**
	 * Reuses the greeting label as the error line by turning it red and hides the enter-session
	 * button; the other setters change neither the label color nor the button's visibility.
	 */
	public void setLoginFailed()
	{
		lblGreeting.setText("Invalid username or password");
		lblGreeting.setForeground(Color.red);
		lblTitleErr.setText("Please exit and try again");
		enterSession.setVisible(false);
	}
	public void setNoSessionsAvailable(String user)
	{
		lblGreeting.setText("Welcome "+user);
		lblTitleErr.setText("Sorry, but you have no " +
		"sessions scheduled in our database at this time.");
		enterSession.setVisible(false);
	}
	
	public SessionEntry getSessionEntry() {
		return sessionEntry;
	}
	
  /**
   * Re-enables the panel before switching to the session card; the card names here must match
   * those used when the cards are added in the constructor.
   */
  public void showSessionPanel()
  {
  	enable();
  	cards.show(bottomPanel, "session");
  }
  
  public void showLoginPanel()
  {
  	cards.show(bottomPanel, "login");
  }

  /**
   * Uses the old AWT event model: button events go to the client object and its answer is
   * returned, while any other action is reported as handled so it goes no further up the container
   * chain.
   */
  public boolean action(Event e, Object arg)
  {
	  if (e.target instanceof Button)
	  {
		  return evtTarget.action(e, arg);
	  }
	  return true;
  }
  
  public Button getLogin()
  {
  	return login;
  }

  public TextField getUserNameTxt()
  {
  	return userNameTxt;
  }
			
  public TextField getUserPasswdTxt()
  {
	return userPasswdTxt;
  }   

  public LoginScreen(BfClient et)
  {
    setLayout(new BorderLayout());
    Panel pnl1 = new Panel();
    
    // setup header
    FlowLayout headerLayout = new FlowLayout();
    headerLayout.setAlignment(FlowLayout.LEFT);
    pnl1.setLayout(headerLayout);
    pnl1.resize(760,400);
    
    Tool t = new Tool("title", et.getImage(null, "title.gif"), this);
    t.resize(200,71);
    pnl1.add(t);
    Label myLabel = new Label("Welcome to Belroto client application");
    myLabel.setForeground(Color.white);
    myLabel.setFont(new Font("Arial, Verdana", Font.BOLD, 17));
    Canvas cBlank = new Canvas();
    cBlank.resize(30,20);
    pnl1.add(cBlank);
    pnl1.add(myLabel);
    cBlank = new Canvas();
    cBlank.resize(170,20);
    pnl1.add(cBlank);
    
    add(pnl1,"North");
    
    bottomPanel = new Panel();
    Panel pnlCont = new Panel();
	Panel pnl2 		= new Panel();
	Panel pnlSession	= new Panel();

    this.evtTarget=et;

    
	// No horizontal and a 20-pixel vertical margin around whichever card is showing.
	cards = new CardLayout(0,20);
	bottomPanel.setLayout(cards);
	// Ten rows match the ten components added to the form below, counting the two hidden error
	// labels, so each gets its own row.
	pnl2.setLayout(new GridLayout(10, 1));
	// Seven rows for three components, so only the first three cells are filled.
	pnlSession.setLayout(new GridLayout(7,1));
			
	Font BigFont = new Font("Arial", Font.BOLD, 12);
	Color  WordColor = Color.white; 

  	// Blank spacer that sits between the password field and the Login button.
  	Canvas c6 = new Canvas();
  	c6.resize(50,10);
    // login panel stuff
    pnl2.setBackground(new Color(39,16,130));

    Label st1 = new Label("Please enter your username and password,");
    Label st2 = new Label("then hit the Login button.");
	st1.setFont(BigFont);
	st1.setForeground(WordColor);
	
	st2.setFont(BigFont);
	st2.setForeground(WordColor);

    userMessage = new Label("The system was unable to log you on");
    userMessage2 = new Label("Please try entering your information again");
	userMessage.setFont(BigFont);
	userMessage.setForeground(WordColor);
	
    userMessage.setVisible(false);
    userMessage2.setVisible(false);
    userNameLbl = new Label("UserName: ");
    userNameLbl.setFont(BigFont);
	userNameLbl.setForeground(WordColor);

    userNameTxt = new TextField("",15);
    userNameTxt.setForeground(Color.black);
    userNameTxt.setBackground(Color.white);

    userPasswdLbl = new Label("Password: ");
   userPasswdLbl.setFont(BigFont);
	userPasswdLbl.setForeground(WordColor);
  
   userPasswdTxt = new TextField("",15);
   userPasswdTxt.setForeground(Color.black);
   userPasswdTxt.setBackground(Color.white);
   
   lblTitleErr = new Label("");
   lblTitleErr.setFont(BigFont);
   lblTitleErr.setForeground(WordColor);

   lblGreeting = new Label("");
   lblGreeting.setFont(BigFont);
   lblGreeting.setForeground(WordColor);

   enterSession = new Button("Enter Session >>>");

   login = new Button("Login");
    // deal with the login panel
    
    pnl2.add(st1);
    pnl2.add(st2);
    pnl2.add(userMessage);
    pnl2.add(userMessage2);
    pnl2.add(userNameLbl);
    pnl2.add(userNameTxt);
    pnl2.add(userPasswdLbl);
    pnl2.add(userPasswdTxt);
    pnl2.add(c6);
    pnl2.add(login);
    
    pnlSession.add(lblGreeting);
    pnlSession.add(lblTitleErr);
    pnlSession.add(enterSession);
    
    // These card names are the keys that showLoginPanel and showSessionPanel switch on.
    bottomPanel.add(pnl2, "login");
    bottomPanel.add(pnlSession, "session");

    pnlCont.add(bottomPanel);
    add(pnlCont);

    // show the card
	  cards.show(bottomPanel, "login");

  }
   
}
