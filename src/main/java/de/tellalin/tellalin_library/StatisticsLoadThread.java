/*
 * Loads statistics off the UI thread by calling the owner's setPeriodRange. On success it posts a
 * refresh to the owner's handler; on failure it closes the database. It always removes dialog 20
 * afterwards.
 */
package de.tellalin.tellalin_library;

class StatisticsLoadThread extends Thread
{
  final MemoStep6StatisticsValues owner;

	StatisticsLoadThread( MemoStep6StatisticsValues owner )
	{
    super(  );
		this.owner = owner;
	}

	public void run(  )
	{
		try
		{
			owner.setPeriodRange(  );
		}
		catch( Exception e )
		{
			owner.loadFailed = true;
		}

		if( !owner.loadFailed )
			owner.handler.post( new StatisticsPostRunnable( this ) );
		else
		{
			// After a successful load the database stays open, because the posted
			// StatisticsPostRunnable closes it once the views are refreshed.
			if( owner.database != null )
			{
				owner.database.close(  );
				owner.database = null;
			}
		}

		owner.removeDialog( 20 );
	}
}
