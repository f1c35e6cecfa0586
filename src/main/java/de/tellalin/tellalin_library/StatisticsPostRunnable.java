package de.tellalin.tellalin_library;

class StatisticsPostRunnable implements Runnable
{
  final StatisticsLoadThread loader;

	StatisticsPostRunnable( StatisticsLoadThread loader )
	{
		this.loader = loader;
	}

	/**
	 * Runs on the handler's thread. The finally block closes the database whether the refresh
	 * succeeds or fails.
	 */
	public void run(  )
	{
		try
		{
			loader.owner.refreshStatisticViews(  );

			// Level views refresh only while levelsShown is false. Setting it before the refresh keeps
			// a later post from repeating it.
			if( !loader.owner.levelsShown )
			{
				loader.owner.levelsShown = true;
				loader.owner.refreshLevelViews(  );
			}
		}
		catch( Exception e )
		{
			loader.owner.loadFailed = true;
		}
		finally
		{
			if( loader.owner.database != null )
			{
				loader.owner.database.close(  );
				loader.owner.database = null;
			}
		}
	}
}
