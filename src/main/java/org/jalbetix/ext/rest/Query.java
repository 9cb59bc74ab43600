/*
 * Describes one HTTP request: method, URL, parameters, result class and an IResolver<T>. These are
 * set through constructors or chained setters that return the same instance. Parameters live in
 * one of two fields, a plain map or a multi-value map, and getParams picks which one a caller
 * sees. A random UUID made at construction alone decides equality.
 */
package org.jalbetix.ext.rest;

import java.util.Map;
import java.util.UUID;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class Query<T> {
	private Class<T> data;
	private Map<String, Object> params;
	/**
	 * Fixed per instance and never reassigned; getId exposes it and equals compares only it, so
	 * two queries with identical fields are still unequal.
	 */
	private String uuid = UUID.randomUUID().toString();
	private HttpMethod type = HttpMethod.GET;
	private String url =  "";
	private boolean paramsAsJson = false;
	private MultiValueMap<String, String> paramsArr;
	private IResolver<T> resolver;
	
	public Query()
	{	
	}
	
	public Query(HttpMethod type, String url, MultiValueMap<String, String> params, IResolver<T> resolver) 
	{
		this.type = type;
		this.url = url;
		this.paramsArr = params;
		this.resolver = resolver;
	}
	
	public Query(String url, IResolver<T> reolver) 
	{
		this(HttpMethod.GET, url, null, reolver);
	}
	
	public Query(HttpMethod type, String url, IResolver<T> reolver) 
	{
		this(type, url, null, reolver);
	}
	
	public Query<T> type(HttpMethod type)
	{
		this.type = type;
		return this;
	}

	public Query<T> url(String url)
	{
		this.url = url;
		return this;
	}
	
	public Query<T> data(Class<T> cls)
	{
		this.data = cls;
		return this;
	}
	
	public Class<T> getData() {
		return data;
	}

	public void setData(Class<T> data) {
		this.data = data;
	}

	public Query<T> params(MultiValueMap<String, String> params)
	{
		this.paramsArr = params;
		return this;
	}
	
	public Query<T> params(Map<String, Object> params)
	{
		this.params = params;
		return this;
	}
	
	/**
	 * Adds only to a plain map set earlier through params(Map); without one the call does nothing.
	 * A non-null value is stored as its string form, so 42 becomes "42".
	 */
	public Query<T> param(String param, Object value)
	{
		if(this.params != null)
			this.params.put(param, value != null ? ""+value : null); 		
		return this;
	}
	
	public HttpMethod getType() {
		return type;
	}

	public void setType(HttpMethod type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The plain map wins over the multi-value map; with neither set a new empty
	 * LinkedMultiValueMap comes back, so the result is never null.
	 */
	public Map<String, ?> getParams() 
	{		
		return (this.params != null) ? this.params : (paramsArr != null ? paramsArr : new LinkedMultiValueMap<String, String>());
	}

	public void setParams(MultiValueMap<String, String> params) {
		this.paramsArr = params;
	}
		
	public Query<T> paramsAsJson()
	{
		this.paramsAsJson = true;
		return this;
	}
	
	public boolean isParamsAsJson() {
		return paramsAsJson;
	}

	public void setParamsAsJson(boolean paramsAsJson) {
		this.paramsAsJson = paramsAsJson;
	}

	@SuppressWarnings("rawtypes")
	public IResolver getResolver() {
		return resolver;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Query<T> setResolver(IResolver reolver) {
		this.resolver = reolver;
		return this;
	}

	public String getId() {
		return uuid;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Query) ? ((this.uuid.equals(((Query<?>)(o)).uuid))) :false;
	}
}
