package com.nativex.monetization.enums;

/**
 * <p> Enumeration to handle the internal representation of the possible statuses of an offer.
 */ 
public enum ConversionStatus {

	/**
	 * User task is overdue
	 */
	EXPIRED(3,2),
	
	/**
	 * User task was verified
	 */
	VERIFIED(1,1),
	
	/**
	 * User task is pending completion by the user
	 */
	PENDING(2,0),
	
	/**
	 * Unknown status
	 */
	UNKNOWN(0,3);
	
	private int statusCode = 0;
	private int priority = 0;
	
	/**
	 * Code and priority are set per constant and follow neither declaration order nor each other;
	 * PENDING has code 2 but priority 0.
	 */
	private ConversionStatus(int status, int priority){
		this.statusCode=status;
		this.priority = priority;
	}
	
	public int getStatusCode(){
		return this.statusCode;
	}
	
	/**
	 * A null or unmatched code, such as 7, yields UNKNOWN, never null.
	 */
	public static ConversionStatus getStatus(Integer statusCode){
		if(statusCode!=null){
			for(ConversionStatus status : ConversionStatus.values()){
				if(status.getStatusCode()==statusCode)
					return status;
			}
		}
		
		return UNKNOWN;
	}
	
	public int getPriority(){
		return this.priority;
	}
	
	public static int getStatusCount(){
		return ConversionStatus.values().length;
	}
	
}
