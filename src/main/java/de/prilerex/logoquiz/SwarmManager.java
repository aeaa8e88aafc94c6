/*
 * Unlocks online achievements and submits a leaderboard score through the Swarm SDK, using counts
 * read from the quiz's local SQLite tables. Achievement state lives in the static map
 * swarmAchievements, which the callback registered by initAchievement fills. checkAll and the
 * single-achievement checks read that map and call unlock on entries that are still locked.
 * checkAll takes three sets of counts from the marken table and compares them with a fixed
 * threshold for each achievement id. The leaderboard path sums scores from the same table and
 * submits the total to one fixed board.
 */
package de.prilerex.logoquiz;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.swarmconnect.NotificationLeaderboard;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmAchievement;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.SwarmNotification;
import com.swarmconnect.delegates.SwarmNotificationDelegate;

import java.util.Map;

/**
 * Every member is static, so the counters and the achievement map are shared by all callers.
 */
public final class SwarmManager {

	//SwarmBoard
	private static final int LEADERBOARD_ID = 1277;
	
	//Achievment IDs
	public static final int FIRST_LOGO_SOLVED_ACHIEVMENT = 4075;
	
	/**
	 * These per-level achievements are unlocked by checkAll only when that level has exactly 50
	 * solved logos.
	 */
	public static final int SOLVED_LEVEL1_ACHIEVMENT = 4077;
	public static final int SOLVED_LEVEL2_ACHIEVMENT = 4079;
	public static final int SOLVED_LEVEL3_ACHIEVMENT = 4081;
	public static final int SOLVED_LEVEL4_ACHIEVMENT = 4083;
	public static final int SOLVED_LEVEL5_ACHIEVMENT = 4085;
	public static final int SOLVED_LEVEL6_ACHIEVMENT = 4087;
	public static final int SOLVED_LEVEL7_ACHIEVMENT = 4089;
	public static final int SOLVED_LEVEL8_ACHIEVMENT = 4091;
	public static final int SOLVED_LEVEL9_ACHIEVMENT = 4093;
	public static final int SOLVED_LEVEL10_ACHIEVMENT = 4095;
	public static final int SOLVED_LEVEL11_ACHIEVMENT = 4097;
	public static final int SOLVED_LEVEL12_ACHIEVMENT = 4099;
	public static final int SOLVED_LEVEL13_ACHIEVMENT = 4101;
	public static final int SOLVED_LEVEL14_ACHIEVMENT = 4103;
	public static final int SOLVED_LEVEL15_ACHIEVMENT = 4105;
	public static final int SOLVED_LEVEL16_ACHIEVMENT = 4107;
	
	/**
	 * These are compared with >= against the count of solved logos whose score is exactly 100.
	 */
	public static final int SOLVED_100_LOGOS_PERFECT_ACHIEVMENT = 4109;
	public static final int SOLVED_50_LOGOS_PERFECT_ACHIEVMENT = 4111;
	public static final int SOLVED_250_LOGOS_PERFECT_ACHIEVMENT = 4113;
	public static final int SOLVED_500_LOGOS_PERFECT_ACHIEVMENT = 4115;
	
	/**
	 * These are compared with >= against the count of all solved logos.
	 */
	public static final int SOLVED_50_LOGOS_ACHIEVMENT = 4117;
	public static final int SOLVED_100_LOGOS_ACHIEVMENT = 4119;
	public static final int SOLVED_250_LOGOS_ACHIEVMENT = 4121;
	public static final int SOLVED_500_LOGOS_ACHIEVMENT = 4123;
	
	/**
	 * Each of these unlocks once the level before the one in its name (1, 4, 9 or 14) has at least
	 * 10 solved logos.
	 */
	public static final int UNLOCK_LEVEL2_ACHIEVMENT = 4125;
	public static final int UNLOCK_LEVEL5_ACHIEVMENT = 4127;
	public static final int UNLOCK_LEVEL10_ACHIEVMENT = 4129;
	public static final int UNLOCK_LEVEL15_ACHIEVMENT = 4131;
	
	public static final int USE_HINT_ACHIEVMENT = 4133;
	
	/**
	 * This and RATING_ACHIEVMENT are unlocked only by their own check methods, never inside
	 * checkAll.
	 */
	public static final int FACEBOOK_ACHIEVMENT = 4135;
	
	public static final int RATING_ACHIEVMENT = 4167;
	

	/**
	 * These totals are overwritten at the start of each checkAll run and are read only inside it.
	 */
	private static int anzSolvedLogos = 0;
	private static int anzPerfectLogos = 0;
	/**
	 * Solved counts indexed by level minus one, in an array of length 30 built by
	 * getAnzSolvedLogosPerLevel.
	 */
	private static int[] anzSolvedLogosPerLevel;
	
	/**
	 * Maps achievement id to Swarm achievement; it starts null and is replaced as a whole whenever
	 * gotMap runs.
	 */
	public static Map<Integer, SwarmAchievement> swarmAchievements;
	
	/**
	 * One shared callback serves every request, so each response simply overwrites the stored map.
	 */
	private static final SwarmAchievement.GotAchievementsMapCB callbackAchievement = new SwarmAchievement.GotAchievementsMapCB() {

		public void gotMap(Map<Integer, SwarmAchievement> achievementMap) {
			swarmAchievements = achievementMap;
		}
	};
	
	//Initialise Achievement
	public static void initAchievement() {
		// The map is delivered through callbackAchievement rather than returned, so callers read
		// swarmAchievements afterwards.
		SwarmAchievement.getAchievementsMap(callbackAchievement);
		return;
	}
	
	
	// Counts of solved logos read from the local database
	private static int getAnzSolvedLogos(SQLiteDatabase db) {
		// COUNT without GROUP BY yields exactly one row, so moveToNext lands on it and column 0
		// holds the number of rows with isGeloest of 1 or more.
		Cursor cursor = db.rawQuery("SELECT COUNT(ID) FROM marken where isGeloest >= 1", null);
		cursor.moveToNext();
		int anz = cursor.getInt(0);
		cursor.close();
		return anz;
	}
	
	private static int getAnzPerfectLogos(SQLiteDatabase db) {
		// Same as the total count, restricted to score 100, so every logo counted here is also
		// counted by getAnzSolvedLogos.
		Cursor cursor = db.rawQuery("SELECT COUNT(ID) FROM marken where isGeloest >= 1 AND score=100", null);
		cursor.moveToNext();
		int anz = cursor.getInt(0);
		cursor.close();
		return anz;
	}
	
	private static int[] getAnzSolvedLogosPerLevel(SQLiteDatabase db) {
		// Returns one row per level that has solved logos; levels with none produce no row and
		// stay 0 in the array.
		Cursor cursor = db.rawQuery("SELECT level, COUNT(ID) FROM marken WHERE isGeloest >= 1 GROUP BY level", null);
		int[] anzSolvedLogosPerLevel = new int[30];
		
		try {
			while (cursor.moveToNext()) {
				// Level 1 goes to index 0, so levels 1 to 30 fit. A level of 0 or above 30 throws
				// ArrayIndexOutOfBoundsException, which checkAll catches. Example: row (3, 17)
				// sets index 2 to 17.
				anzSolvedLogosPerLevel[cursor.getInt(0) - 1] = cursor.getInt(1);
			}
		} finally {
			// Closing in finally releases the cursor even when the index throws.
			cursor.close();
		}
		return anzSolvedLogosPerLevel;
	}
	
	
	
	public static void checkAll(SQLiteDatabase db) {
		
		// The map is refreshed first, and the loop below iterates whatever swarmAchievements holds
		// when it begins.
		initAchievement();
		
		try {
			anzSolvedLogos 	= getAnzSolvedLogos(db);
			anzPerfectLogos = getAnzPerfectLogos(db);
			anzSolvedLogosPerLevel = getAnzSolvedLogosPerLevel(db);
			
			// Iterating trough completely
			for (final Integer achievmentid : swarmAchievements.keySet()) {		
				
				// Ids in the map that match no case here, such as the hint, Facebook and rating
				// ones, are skipped.
				switch(achievmentid) {
					case FIRST_LOGO_SOLVED_ACHIEVMENT:
						// Check & Unlock - First Solved Logo!
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogos >= 1) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					
					// The level checks use == 50, so they unlock only when the count equals 50
					// exactly; index n-1 holds level n.
					case SOLVED_LEVEL1_ACHIEVMENT:
						// Check & Unlock - Level 1
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[0] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
						
					case SOLVED_LEVEL2_ACHIEVMENT:
						// Check & Unlock - Level 2
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[1] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
						
					case SOLVED_LEVEL3_ACHIEVMENT:
						// Check & Unlock - Level 3
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[2] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL4_ACHIEVMENT:
						// Check & Unlock - Level 4
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[3] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL5_ACHIEVMENT:
						// Check & Unlock - Level 5
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[4] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL6_ACHIEVMENT:
						// Check & Unlock - Level 6
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[5] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						
						break;
					case SOLVED_LEVEL7_ACHIEVMENT:
						// Check & Unlock - Level 7
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[6] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL8_ACHIEVMENT:
						// Check & Unlock - Level 8
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[7] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL9_ACHIEVMENT:
						// Check & Unlock - Level 9
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[8] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL10_ACHIEVMENT:
						// Check & Unlock - Level 10
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[9] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL11_ACHIEVMENT:
						// Check & Unlock - Level 11
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[10] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL12_ACHIEVMENT:
						// Check & Unlock - Level 12
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[11] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL13_ACHIEVMENT:
						// Check & Unlock - Level 13
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[12] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL14_ACHIEVMENT:
						// Check & Unlock - Level 14
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[13] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL15_ACHIEVMENT:
						// Check & Unlock - Level 15
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[14] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_LEVEL16_ACHIEVMENT:
						// Check & Unlock - Level 16
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[15] == 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					// Because these use >=, a single pass can unlock several at once: for example,
					// 260 perfect logos unlocks the 50, 100 and 250 entries but not the 500 one.
					case SOLVED_100_LOGOS_PERFECT_ACHIEVMENT:
						// Check & Unlock - 100 Logos mit 100%
						if (!swarmAchievements.get(achievmentid).unlocked && anzPerfectLogos >= 100) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_50_LOGOS_PERFECT_ACHIEVMENT:
						// Check & Unlock - 50 Logos mit 100%
						if (!swarmAchievements.get(achievmentid).unlocked && anzPerfectLogos >= 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_250_LOGOS_PERFECT_ACHIEVMENT:
						// Check & Unlock - 250 Logos mit 100%
						if (!swarmAchievements.get(achievmentid).unlocked && anzPerfectLogos >= 250) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_500_LOGOS_PERFECT_ACHIEVMENT:
						// Check & Unlock - 500 Logos mit 100%
						if (!swarmAchievements.get(achievmentid).unlocked && anzPerfectLogos >= 500) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					// Same >= pattern on the total solved count; for example, 120 solved logos
					// unlocks the 50 and 100 entries.
					case SOLVED_50_LOGOS_ACHIEVMENT:
						// Check & Unlock - 50 Logos gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogos >= 50) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_100_LOGOS_ACHIEVMENT:
						// Check & Unlock - 100 Logos gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogos >= 100) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_250_LOGOS_ACHIEVMENT:
						// Check & Unlock - 250 Logos gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogos >= 250) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case SOLVED_500_LOGOS_ACHIEVMENT:
						// Check & Unlock - 500 Logos gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogos >= 500) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					// Example: with 12 solved logos on level 1, index 0 holds 12 and this unlocks.
					// The level 5, 10 and 15 cases read indices 3, 8 and 13.
					case UNLOCK_LEVEL2_ACHIEVMENT:
						// Check & Unlock - 10 Logos auf Level 1 gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[0] >= 10) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case UNLOCK_LEVEL5_ACHIEVMENT:
						// Check & Unlock - 10 Logos auf Level 4 gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[3] >= 10) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case UNLOCK_LEVEL10_ACHIEVMENT:
						// Check & Unlock - 10 Logos auf Level 9 gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[8] >= 10) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
					case UNLOCK_LEVEL15_ACHIEVMENT:
						// Check & Unlock - 10 Logos auf Level 14 gelöst
						if (!swarmAchievements.get(achievmentid).unlocked && anzSolvedLogosPerLevel[13] >= 10) {
							swarmAchievements.get(achievmentid).unlock();
						}
						break;
				}
			}
		} catch (Exception e) {
			// An exception from the queries, the array index or the map stops the remaining checks
			// and is only printed; the method still returns normally.
			e.printStackTrace();
		}
		return;
	}
	
	/* Hint-Achievement */
	// Methods starts here
	public static void checkHintAchievement(SQLiteDatabase db) {
		try {
			// Counts tip rows marked as used; any count above zero triggers the unlock.
			Cursor c = db.rawQuery("SELECT count(id) FROM tips WHERE used = 1", null);
			c.moveToNext();
			if (c.getInt(0) > 0)
				checkHintAchievement();
			c.close();
		} catch (Exception e) {
		}
	}

	/**
	 * This check refreshes the map first and does not test Swarm.isEnabled or a null map. If the
	 * map or the entry is missing, the resulting exception is swallowed by the empty catch.
	 */
	public static void checkHintAchievement() {
		try {
			initAchievement();
			if (!swarmAchievements.get(USE_HINT_ACHIEVMENT).unlocked) {
				swarmAchievements.get(USE_HINT_ACHIEVMENT).unlock();
			}
		} catch (Exception e) {
		}
	}
	
	/* Facebook-Achievement */
	// Methods starts here
	public static void checkFacebookAchievement() {
		try {
			// When Swarm is not enabled, the method returns without touching the map.
			if (!Swarm.isEnabled()) { return; }
			
			// Uses the map as already loaded; while it is null nothing happens, and no refresh is
			// requested here.
			if (swarmAchievements != null && !swarmAchievements.get(FACEBOOK_ACHIEVMENT).unlocked) {
				swarmAchievements.get(FACEBOOK_ACHIEVMENT).unlock();
			}	
		} catch (Exception e) {
		}
	}
	
	/* Rating-Achievement */
	// Methods starts here
	public static void checkRatingAchievement() {
		try {
			// Same guard order as the Facebook check: first Swarm must be enabled, then the map
			// must be non-null.
			if (!Swarm.isEnabled()) { return; }
			
			if (swarmAchievements != null && !swarmAchievements.get(RATING_ACHIEVMENT).unlocked) {
				swarmAchievements.get(RATING_ACHIEVMENT).unlock();
			}	
		} catch (Exception e) {
		}
	}

	
	
	//Leaderboard - Starts here
	public static void setLeaderboard(SQLiteDatabase db) {
		try {
			// Sums scores only for rows whose isGeloest equals 1, whereas the achievement queries
			// use >= 1. The single aggregate row is passed to the int overload.
			Cursor c = db.rawQuery("SELECT sum(score) FROM marken WHERE isGeloest = 1", null);
			c.moveToNext();
			setLeaderboard(c.getInt(0));
			c.close();
		} catch (Exception e) {
		}
	}
	
	public static void setLeaderboard(final int score) {
		try {
			// The board arrives through the callback, and the score is submitted only if a
			// non-null board is delivered.
			SwarmLeaderboard.getLeaderboardById(LEADERBOARD_ID,new SwarmLeaderboard.GotLeaderboardCB(){
				public void gotLeaderboard(SwarmLeaderboard board){
					if (board != null) {
						board.submitScore(score);
					}
				}
			});
			// Each call registers one more delegate. It returns true for leaderboard notifications
			// and false for every other notification, including null.
			Swarm.addNotificationDelegate(new SwarmNotificationDelegate(){
				public boolean gotNotification(SwarmNotification notification) {
					if (notification == null) {
						return false;
					}
					
					if (notification instanceof NotificationLeaderboard) {
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
		}
	}
}
