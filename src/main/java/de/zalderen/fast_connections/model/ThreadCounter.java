/*
 * Keeps an integer count that several threads can share, with every read and change made while
 * holding the one private mutex lock.
 */
package de.zalderen.fast_connections.model;

public class ThreadCounter {

    private final Object mutex = new Object();

    private int threadCount;

    public void setThreadCount(int threadCount){

        synchronized (mutex){
            this.threadCount = threadCount;
        }
    }

    public int getThreadCount(){

        synchronized (mutex){
            return threadCount;
        }
    }


    public void incrementThreadCount(){

        synchronized (mutex){

            threadCount++;
        }
    }


    /**
     * Returns true once the decremented count is zero or below, for example 1 to 0 gives true and
     * 2 to 1 gives false.
     */
    public boolean decrementThreadCount(){

        boolean retVal = false;

        synchronized (mutex){

            threadCount--;

            if (threadCount > 0){
                retVal = false;
            }
            else {
                retVal = true;
            }
        }

        return retVal;
    }
}
